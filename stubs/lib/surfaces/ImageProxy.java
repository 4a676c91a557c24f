// Stand-in for CameraX's ImageProxy as a source of its image (CameraX is not served here).
package surfaces;

import android.media.Image;

public interface ImageProxy {
    Image getImage();
}
