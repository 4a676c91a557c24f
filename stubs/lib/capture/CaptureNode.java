// Stand-in for CameraX's CaptureNode (CameraX is not served here), named only by e's unused branches.
package capture;

public class CaptureNode {
}
