// Stand-in for a CameraX state observable (CameraX is not served here), named only by TaskRunnable's unused kind 27.
package q;

public class f {
    public Object G;
}
