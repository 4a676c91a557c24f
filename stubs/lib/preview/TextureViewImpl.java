// Stand-in for CameraX's TextureViewImplementation (CameraX is not served here), named only by d_2's unused branches.
package preview;

import androidx.camera.core.SurfaceRequest;

public class TextureViewImpl {
    public SurfaceRequest surfaceRequest;
}
