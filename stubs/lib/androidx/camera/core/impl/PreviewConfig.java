// Stand-in for CameraX's PreviewConfig (CameraX is not served here).
package androidx.camera.core.impl;

public final class PreviewConfig implements ImageOutputConfig {
    public PreviewConfig(OptionsBundle options) {
    }
}
