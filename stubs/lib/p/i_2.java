// Stand-in for a CameraX capture result listener (CameraX is not served here), named only by TaskRunnable's unused kind 10.
package p;

public class i_2 {
    public Object b;
}
