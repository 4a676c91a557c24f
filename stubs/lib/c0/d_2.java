// Stand-in for a CameraX surface output listener (CameraX is not served here), named only by TaskRunnable's unused kind 1.
package c0;

public class d_2 {
    public d_2(g0.f processor, int kind, g0.o_2 output) {
    }
}
