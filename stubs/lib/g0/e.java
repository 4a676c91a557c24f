// Stand-in for CameraX's surface release listener (CameraX is not served here), named only by TaskRunnable's unused kind 2.
package g0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class e {
    public e(f processor, SurfaceTexture surfaceTexture, Surface surface) {
    }
}
