/*
 * Dispatches each callback to a handler picked by the integer kind and applied to the target
 * object. The handlers cover image availability, future resolution, rotation changes, activity
 * results, capture completion, success and failure. Image arrivals can be queued into a ZSL
 * stream, counted and forwarded to a capture node, or drained and closed. Future resolvers store
 * the completer on the target, or propagate a future into it. Both fields are final and set once
 * in the constructor, so the caller must pair each kind with a target of the matching type.
 */
package androidx.camera.lifecycle;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.lifecycle.Observer;

import async.PendingResult;

import callback.SuccessListener;

import capture.CaptureNode;

import concurrent.FutureCompleter;
import concurrent.FutureResolver;

import core.CameraException;
import core.CaptureCallback;
import core.CaptureResult;
import core.CapturedImage;
import core.Closeable;
import core.ImageCaptureNode;
import core.ImageCaptureSession;
import core.RotationInfo;
import core.RotationListener;

import app.dialog.TaskRunnable;

import futures.AsyncTransform;
import futures.FutureSupport;

import imaging.ImageAvailableListener;
import imaging.ImageSource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import jgq.mobapps.BarcodeCameraCallback;
import jgq.mobapps.BarcodeScanActivity;
import jgq.mobapps.MainActivity;

import app.bridge.CameraResultCallback;

import preview.TextureViewPreview;

import processing.OutputSurface;
import processing.RotatableOutput;
import processing.SettableResult;
import processing.Target;

import request.RepeatingRequestWaiter;

import session.CameraSession;
import session.ResultListener;
import session.ZslControl;

import shared.Logger;
import shared.Trace;

import tasks.FailureListener;

import transform.Transforms;

/**
 * Shared callback whose behaviour for each interface is selected by {@code kind}.
 */
public final class SwitchCallback implements AsyncTransform, FutureResolver, RotationListener, Observer, ImageAvailableListener,
        SuccessListener, CaptureCallback, FailureListener, ActivityResultCallback {

    /**
     * Only onImageAvailable, onFutureComplete and onFailure read this. Any value without its own
     * case falls to that method's default branch, so kind 4 in onFutureComplete is treated as a
     * RepeatingRequestWaiter.
     */
    public final int kind;
    /**
     * Cast to a different type in each method and kind. A type that does not match throws
     * ClassCastException only when the callback fires, not at construction.
     */
    public final Object target;

    public SwitchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onImageAvailable(ImageSource image) {
        // Wraps the whole switch so any throwable leaves through rethrow unchanged, even checked
        // ones.
        try {
            switch (this.kind) {
                case 11: {
                    ZslControl zslControl = (ZslControl) this.target;
                    // getClass() throws NullPointerException on a null target before any image is
                    // acquired.
                    zslControl.getClass();
                    try {
                        CapturedImage latestImage = image.acquireLatestImage();
                        // A null image means nothing was ready, so nothing is offered.
                        if (latestImage != null) {
                            zslControl.imageStream.offer(latestImage);
                        }
                        return;
                    } catch (IllegalStateException exception) {
                        Logger.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + exception.getMessage());
                        return;
                    }
                }
                case 15: {
                    ImageCaptureNode imageCaptureNode = (ImageCaptureNode) this.target;
                    // The pending count is raised under the node's lock before handleImage runs,
                    // so it already includes this image while the image is handled.
                    synchronized (imageCaptureNode.lock) {
                        imageCaptureNode.pendingCount++;
                    }
                    imageCaptureNode.handleImage(image);
                    return;
                }
                default: {
                    CaptureNode captureNode = (CaptureNode) this.target;
                    captureNode.getClass();
                    try {
                        // Any image acquired here is closed at once and never kept.
                        AutoCloseable latestImage = image.acquireLatestImage();
                        if (latestImage != null) {
                            Trace.end();
                            Logger.debug("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + latestImage);
                            latestImage.close();
                        } else {
                            new CameraException("Failed to acquire latest image", null);
                            Trace.end();
                        }
                        return;
                    } catch (IllegalStateException exception) {
                        new CameraException("Failed to acquire latest image", exception);
                        Trace.end();
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public PendingResult apply(Object obj) {
        // The input is ignored. Chaining through this transform yields the session's completion
        // future.
        ImageCaptureSession imageCaptureSession = (ImageCaptureSession) this.target;
        Void unused = (Void) obj;
        return imageCaptureSession.completionFuture;
    }

    @Override
    public void onActivityResult(Object obj) {
        Uri[] uris;
        MainActivity mainActivity = (MainActivity) this.target;
        ActivityResult result = (ActivityResult) obj;
        // With no waiting callback the result is dropped, and pendingUri is left as it is.
        if (mainActivity.fileChooserCallback == null) {
            return;
        }
        int resultCode = result.F;
        Intent intent = result.G;
        // A code other than RESULT_OK, including cancel, delivers null to the callback.
        if (resultCode == Activity.RESULT_OK) {
            Uri[] pickedUris = null;
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData wins over the data string when both are present, giving one Uri per
                // item, so three clip items produce an array of length 3.
                if (clipData != null) {
                    pickedUris = new Uri[clipData.getItemCount()];
                    for (int index = 0; index < clipData.getItemCount(); index++) {
                        pickedUris[index] = clipData.getItemAt(index).getUri();
                    }
                } else if (dataString != null) {
                    pickedUris = new Uri[]{Uri.parse(dataString)};
                }
            }
            // pendingUri is used only when the intent carried no Uri at all.
            if (pickedUris == null && mainActivity.pendingUri != null) {
                pickedUris = new Uri[]{mainActivity.pendingUri};
            }
            uris = pickedUris;
        } else {
            uris = null;
        }
        // The callback is cleared after this single delivery, so a later result returns early at
        // the null check.
        mainActivity.fileChooserCallback.onReceiveValue(uris);
        mainActivity.fileChooserCallback = null;
        mainActivity.pendingUri = null;
    }

    @Override
    public void onCaptureCompleted(CaptureResult captureResult) {
        ((BarcodeCameraCallback) this.target).onCaptureCompleted(captureResult);
    }

    @Override
    public void onRotationChanged(RotationInfo rotationInfo) {
        // Keys are Target instances and values are RotatableOutput instances.
        Map map = (Map) this.target;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Example: rotation 0 with sensorOrientation 90 gives -90. Unmirrored, that normalizes
            // to (-90 + 360) % 360 = 270. Mirrored, it flips to 90 and stays 90.
            int rotation = rotationInfo.rotation - ((Target) entry.getKey()).sensorOrientation;
            if (((Target) entry.getKey()).mirrored) {
                rotation = -rotation;
            }
            RectF defaultRect = Transforms.DEFAULT_RECT;
            // Normalize to the range [0, 360).
            int normalizedRotation = (rotation % 360 + 360) % 360;
            ((RotatableOutput) entry.getValue()).setRotation(normalizedRotation, -1);
        }
    }

    @Override
    public Object onFutureComplete(FutureCompleter completer) {
        int kind = this.kind;
        Object obj = this.target;
        // Each case hands the completer to the target so the target can finish the future later.
        // The returned string serves only as a descriptive tag.
        switch (kind) {
            case 1: {
                PendingResult future = (PendingResult) obj;
                // Copies the outcome of the given future into the completer on whichever thread
                // completes it, because the executor is direct.
                FutureSupport.propagate(false, future, completer, CameraXExecutors.directExecutor());
                return "nonCancellationPropagating[" + future + "]";
            }
            case 2: {
                SettableResult settableResult = (SettableResult) obj;
                settableResult.completer = completer;
                return "SettableFuture hashCode: " + settableResult.hashCode();
            }
            case 3: {
                ((OutputSurface) obj).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            }
            case 5: {
                ((TextureViewPreview) obj).frameFuture.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }
            case 7: {
                CameraSession cameraSession = (CameraSession) obj;
                // The completer goes to a TaskRunnable of kind 7, which runs on the session's own
                // executor rather than the calling thread.
                cameraSession.executor.execute(new TaskRunnable(cameraSession, 7, completer));
                return "updateSessionConfigAsync";
            }
            // Covers every kind not listed above, such as 4 and 6.
            default: {
                RepeatingRequestWaiter waiter = (RepeatingRequestWaiter) obj;
                waiter.result = completer;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
            }
        }
    }

    @Override
    public void onFailure(Exception exc) {
        int kind = this.kind;
        Object obj = this.target;
        // Kind 17 closes the capture result, kind 18 releases one count on a latch so a waiting
        // thread can proceed, and any other kind logs the failure and reports a null location
        // pair.
        switch (kind) {
            case 17: {
                Closeable closeable = (CaptureResult) obj;
                int unusedFlag = BarcodeScanActivity.defaultFlag;
                closeable.close();
                return;
            }
            case 18: {
                ((CountDownLatch) obj).countDown();
                return;
            }
            default: {
                // Logs under a fixed tag, then reports nulls so the caller still gets a reply on
                // failure.
                CameraResultCallback cameraResultCallback = (CameraResultCallback) obj;
                Log.e("LocationHelper", "getLastLocation failed", exc);
                cameraResultCallback.onLocation(null, null);
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        ((ResultListener) this.target).accept(obj);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the original throwable is thrown as it is. The RuntimeException
        // return type only lets callers write throw rethrow(...) so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
