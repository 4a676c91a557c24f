// Stand-in for CameraX's ImageReaderProxy (CameraX is not served here), named only by e's unused branches.
package imaging;

import core.CapturedImage;

public interface ImageSource {
    CapturedImage acquireLatestImage();
}
