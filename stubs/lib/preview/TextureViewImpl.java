// Stand-in for CameraX's TextureViewImplementation (CameraX is not served here), named only by d_2's unused branches.
package preview;

import w.e1;

public class TextureViewImpl {
    public e1 surfaceRequest;
}
