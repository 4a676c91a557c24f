// Stand-in for CameraX's SurfaceOutput (CameraX is not served here), named only by TaskRunnable's unused kinds 1 and 3.
package g0;

import android.view.Surface;

public class o_2 {
    public final Object F = new Object();
    public Surface G;
    public Object K;
    public Object L;
    public boolean M;

    public void b() {
    }
}
