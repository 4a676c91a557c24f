// Stand-in for CameraX's ImageAnalysisConfig (CameraX is not served here): OPTION_BACKPRESSURE_STRATEGY is the
// backpressure option.
package androidx.camera.core.impl;

public final class ImageAnalysisConfig implements ImageOutputConfig {
    public static final String OPTION_BACKPRESSURE_STRATEGY = "camerax.core.imageAnalysis.backpressureStrategy";

    public ImageAnalysisConfig(OptionsBundle options) {
    }
}
