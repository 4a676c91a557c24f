package app.tasks;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.bridge.CameraPhotoBridge;
import app.bridge.FillFormClickListener;
import app.bridge.OdooApi;
import app.bridge.ScanBridge;
import app.bridge.WatermarkRenderer;

/**
 * kind 1 (UI thread): a triple scan (ScanBridge, serial, imei1, imei2, and the three escaped for
 * JavaScript) is shown for the user to fill into the page. kind 2 (worker thread): the photo
 * (CameraPhotoBridge, uri, model, id, csrf token, title, page path) is watermarked and uploaded.
 */
public final class ScanResultRunnable implements Runnable {
    public final Object target;
    public final Object first, second, third, fourth, fifth, sixth;
    public final int kind;

    public ScanResultRunnable(Object target, Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ScanBridge bridge = (ScanBridge) target;
            String message = "序列号：" + first + "\nIMEI1：" + second + "\nIMEI2：" + third;
            // FillFormClickListener puts the escaped values into serial_input, imei1_input and
            // imei2_input.
            new AlertDialog.Builder(bridge.activity).setTitle("扫码结果").setMessage(message)
                    .setPositiveButton("填入", new FillFormClickListener(bridge, (String) fourth, (String) fifth, (String) sixth))
                    .setNegativeButton("取消", null).show();
            return;
        }
        CameraPhotoBridge bridge = (CameraPhotoBridge) target;
        String model = (String) second, id = (String) third;
        try {
            InputStream is = bridge.activity.getContentResolver().openInputStream((Uri) first);
            Bitmap photo = BitmapFactory.decodeStream(is);
            is.close();
            if (photo == null) {
                bridge.showToast("拍照失败：无法读取");
                bridge.clearPending();
                bridge.hideLoading();
                return;
            }
            // The photographer is the session user (page or LabelJob 1); the renderer needs a
            // non-null one. "编号" is the record id.
            String photographer = bridge.pendingUsername != null ? bridge.pendingUsername : "";
            float density = bridge.activity.getResources().getDisplayMetrics().density;
            Bitmap marked = new WatermarkRenderer(density).drawWatermark(photo, id, photographer,
                    OdooApi.getModelLabel(model), (String) fifth, bridge.pendingWeather, bridge.lastLocation, bridge.lastLocationInfo);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // uploadPhoto reports the outcome, clears the pending state and hides the overlay.
            bridge.uploadPhoto(out.toByteArray(), model, id, (String) fourth, (String) sixth);
        } catch (Exception ex) {
            Log.e("CameraPhotoBridge", "watermark failed", ex);
            bridge.showToast("上传失败: " + ex.getMessage());
            bridge.clearPending();
            bridge.hideLoading();
        }
    }
}
