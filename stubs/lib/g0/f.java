// Stand-in for CameraX's default surface processor (CameraX is not served here), named only by TaskRunnable's unused kinds 1-2.
package g0;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.HashMap;

public class f implements SurfaceTexture.OnFrameAvailableListener {
    public a0.g_2 c;
    public h_2 a;
    public final HashMap h = new HashMap();
    public int i;
    public Handler d;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
