// Stand-in for CameraX's SurfaceRequest (CameraX is not served here), named only by unused branches: b is the size asked
// for; a (also provideSurface) hands over a surface, which nothing here draws on.
package w;

import android.util.Size;
import android.view.Surface;

public final class e1 {
    public Size b;

    public void a(Surface surface, Object executor, Object listener) {
    }

    public void provideSurface(Surface surface, Object executor, Object listener) {
        a(surface, executor, listener);
    }
}
