// Stand-in for a CameraX preview stream (CameraX is not served here), named only by TaskRunnable's unused kind 5.
package j0;

import androidx.camera.core.SurfaceRequest;

public class v_2 {
    public SurfaceRequest h;
    public Object g;
    public b l;
}
