// Stand-in for CameraX's SurfaceRequest (CameraX is not served here), named only by unused branches: b is the size asked
// for; a (also provideSurface) hands over a surface, which nothing here draws on.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

public final class SurfaceRequest {
    public Size b;

    public void a(Surface surface, Object executor, Object listener) {
    }

    public void provideSurface(Surface surface, Object executor, Object listener) {
        a(surface, executor, listener);
    }
}
