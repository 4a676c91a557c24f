// Stand-in for a CameraX capture owner (CameraX is not served here), named only by TaskRunnable's unused kind 15.
package w;

public class r0_2 {
}
