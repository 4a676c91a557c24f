// Stand-in for CameraX's ImageOutputConfig (CameraX is not served here): OPTION_TARGET_RESOLUTION is the target
// resolution option; validateConfig checks a config, and the stand-in camera takes any.
package androidx.camera.core.impl;

public interface ImageOutputConfig {
    String OPTION_TARGET_RESOLUTION = "camerax.core.imageOutput.targetResolution";

    static void validateConfig(ImageOutputConfig config) {
    }
}
