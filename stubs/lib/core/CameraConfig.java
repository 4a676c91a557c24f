// Stand-in for CameraX's CameraX instance under the name c_2 and d_2 give it (CameraX is not served here): executor is
// the one it starts on. androidx.camera.core.CameraX is the CameraX object itself.
package core;

import java.util.concurrent.Executor;

public class CameraConfig {
    public Executor executor;
}
