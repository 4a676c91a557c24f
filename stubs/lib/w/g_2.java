// Stand-in for a CameraX surface output event (CameraX is not served here), named only by TaskRunnable's unused kind 3.
package w;

public class g_2 {
    public g_2(g0.o_2 output) {
    }
}
