// Stand-in for CameraX's ProcessingNode input (CameraX is not served here), named only by e's unused branches.
package core;

import imaging.ImageSource;

public class ImageCaptureNode {
    public final Object lock = new Object();
    public int pendingCount;

    public void handleImage(ImageSource image) {
    }
}
