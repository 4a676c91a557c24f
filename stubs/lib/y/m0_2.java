// Stand-in for a CameraX camera state value (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package y;

import androidx.camera.core.impl.CameraInternal;

public class m0_2 {
    public CameraInternal.State a;
}
