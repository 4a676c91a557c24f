// Stand-in for CameraX's PreviewConfig (CameraX is not served here).
package y;

public final class r0_2 implements h0_2 {
    public r0_2(q0_2 options) {
    }
}
