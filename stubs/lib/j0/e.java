// Stand-in for CameraX's preview stream state observer (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package j0;

public class e {
    public boolean b;
    public Object c;
    public Object f;

    public void b(k_2 state) {
    }
}
