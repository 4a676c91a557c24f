// Stand-in for a CameraX camera callback (CameraX is not served here), named only by TaskRunnable's unused kinds 6, 8-9.
package y;

public class i_2 {
    public void b(m_2 value) {
    }

    public void c(m5.a_2 value) {
    }
}
