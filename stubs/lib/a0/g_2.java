// Stand-in for CameraX's GL thread executor (CameraX is not served here), named only by TaskRunnable's unused kind 1.
package a0;

public class g_2 {
}
