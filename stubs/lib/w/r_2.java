// Stand-in for CameraX's CameraX instance (CameraX is not served here): with no device to open it has started at once.
package w;

import android.content.Context;

import core.ImageCaptureSession;

import futures.ImmediateFuture;

public final class r_2 extends ImageCaptureSession {
    public r_2(Context context) {
        completionFuture = ImmediateFuture.DONE;
    }
}
