// Stand-in for CameraX's ImageOutputConfig (CameraX is not served here): p is the target resolution option; A checks a
// config, and the stand-in camera takes any.
package y;

public interface h0_2 {
    String p = "camerax.core.imageOutput.targetResolution";

    static void A(h0_2 config) {
    }
}
