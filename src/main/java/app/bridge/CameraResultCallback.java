/*
 * Handles the camera activity's result and location prefetches for a CameraPhotoBridge, writing to
 * and reading its shared fields. A capture counts as successful only if the photo URI can be
 * opened and reports bytes available. Then the loading overlay is shown on the main thread and a
 * ScanResultRunnable starts on a new thread with the bridge's pending model, id, CSRF token, title
 * and path. A cancel, or an empty or unreadable photo, shows a short toast and clears the pending
 * state.
 */
package app.bridge;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.InputStream;

import app.dialog.TaskRunnable;
import app.tasks.ScanResultRunnable;

public final class CameraResultCallback implements ActivityResultCallback<ActivityResult> {

    public final CameraPhotoBridge bridge;

    public CameraResultCallback(CameraPhotoBridge cameraPhotoBridge) {
        this.bridge = cameraPhotoBridge;
    }

    /**
     * Location and address are stored even when location is null, so a null fix replaces the
     * previous one; only a non-null fix starts TaskRunnable.
     */
    public void onLocation(Location location, String addr) {
        CameraPhotoBridge bridge = this.bridge;
        bridge.lastLocation = location;
        bridge.lastLocationInfo = addr;
        if (location != null) {
            Log.d("CameraPhotoBridge", "watermark location (prefetch): " + location.getLatitude() + "," + location.getLongitude() + " addr=" + addr);
            // The location work runs on its own thread, so the caller is not blocked.
            new Thread(new TaskRunnable(bridge, 20, location)).start();
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {

        Context context = this.bridge.activity;
        // -1 is Activity.RESULT_OK; a missing photoUri is handled like a cancel.
        if (result.getResultCode() == -1 && this.bridge.photoUri != null) {
            // The stream is opened only as a probe and is closed by try-with-resources; the photo
            // itself is read later from the URI.
            try (InputStream is = context.getContentResolver().openInputStream(this.bridge.photoUri)) {
                if (is.available() == 0) {
                    Toast.makeText(context, "拍照失败：照片为空", 0).show();
                    this.bridge.clearPending();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(context, "拍照失败：无法读取", 0).show();
                this.bridge.clearPending();
                return;
            }
            // Posting kind 1 shows the overlay on the UI thread before the background scan thread
            // starts.
            new Handler(Looper.getMainLooper()).post(new WebBridgeTask(this.bridge, 1));
            new Thread(new ScanResultRunnable(this.bridge, this.bridge.photoUri, this.bridge.pendingModel, this.bridge.pendingId, this.bridge.pendingCsrfToken, this.bridge.pendingTitle, this.bridge.pendingPath, 2)).start();
        } else {
            Toast.makeText(context, "拍照已取消", 0).show();
            this.bridge.clearPending();
        }

    }
}
