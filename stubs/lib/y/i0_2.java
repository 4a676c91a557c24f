// Stand-in for a CameraX observable (CameraX is not served here), named only by TaskRunnable's unused kinds 13 and 15.
package y;

public class i0_2 {
    public void a(Object observer) {
    }
}
