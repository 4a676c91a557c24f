// Stand-in for CameraX's CameraInfoInternal (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package y;

public class q_2 {
}
