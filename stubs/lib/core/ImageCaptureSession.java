// Stand-in for CameraX's CameraX instance under the name e gives it (CameraX is not served here): completionFuture is
// done once it has started. androidx.camera.core.CameraX is the CameraX object itself.
package core;

import async.PendingResult;

public class ImageCaptureSession extends CameraConfig {
    public PendingResult completionFuture;
}
