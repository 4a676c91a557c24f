// Stand-in for CameraX's CameraX instance (CameraX is not served here): with no device to open it has started at once.
package androidx.camera.core;

import android.content.Context;

import core.ImageCaptureSession;

import futures.ImmediateFuture;

public final class CameraX extends ImageCaptureSession {
    public CameraX(Context context) {
        completionFuture = ImmediateFuture.DONE;
    }
}
