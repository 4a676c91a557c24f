// Stand-in for CameraX's use case builders (CameraX is not served here): kind 4 builds an ImageAnalysis, 6 a Preview;
// b holds the options set on it.
package i0;

import androidx.camera.core.impl.MutableOptionsBundle;

public final class c_2 {
    public final MutableOptionsBundle b = new MutableOptionsBundle();

    public c_2(int kind) {
    }
}
