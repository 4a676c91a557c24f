// Stand-in for CameraX's ImageAnalysisConfig (CameraX is not served here): G is the backpressure option.
package y;

public final class e0_2 implements h0_2 {
    public static final String G = "camerax.core.imageAnalysis.backpressureStrategy";

    public e0_2(q0_2 options) {
    }
}
