// Stand-in for CameraX's TextureViewImplementation (CameraX is not served here), named only by e's unused branches.
package preview;

import java.util.concurrent.atomic.AtomicReference;

public class TextureViewPreview {
    public final AtomicReference frameFuture = new AtomicReference();
}
