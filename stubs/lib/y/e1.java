// Stand-in for CameraX's use case attach info (CameraX is not served here), named only by TaskRunnable's unused kind 12.
package y;

public class e1 {
    public boolean c;
    public boolean d;
}
