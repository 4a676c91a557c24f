// Stand-in for a CameraX capture failure (CameraX is not served here), named only by TaskRunnable's unused kind 9.
package m5;

public class a_2 {
}
