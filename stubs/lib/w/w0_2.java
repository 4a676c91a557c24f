// Stand-in for a CameraX closeable surface (CameraX is not served here), named only by TaskRunnable's unused kind 14.
package w;

public class w0_2 {
    public void b() {
    }
}
