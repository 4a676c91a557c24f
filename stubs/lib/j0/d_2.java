// Stand-in for a CameraX callback registry (CameraX is not served here), named only by TaskRunnable's unused kind 6.
package j0;

public class d_2 {
    public Object b;
    public Object c;
}
