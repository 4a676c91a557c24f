/*
 * Exposes scanBarcode to page JavaScript in the WebView, opens BarcodeScanActivity through an
 * activity-result launcher, and returns the outcome to the page as a promise callback.
 * pendingCallbackId links request to result: scanBarcode sets it, ScanResultHandler kind 0 reads
 * and clears it, and postCallback delivers the answer on the main thread.
 */
package app.bridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;

import jgq.mobapps.BarcodeScanActivity;
import jgq.mobapps.MainActivity;

public final class ScanBridge {
    public final MainActivity activity;
    public final ActivityResultLauncher multiScanLauncher;
    public String pendingCallbackId;
    public final ActivityResultLauncher scanLauncher;
    public final WebView webView;

    public ScanBridge(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
        this.scanLauncher = mainActivity.k(new ScanResultHandler(this, 0), new androidx.fragment.app.z_2(2));
        this.multiScanLauncher = mainActivity.k(new ScanResultHandler(this, 1), new androidx.fragment.app.z_2(2));
    }

    public final void postCallback(String callbackId, boolean success, String data, String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new JsCallbackTask(this, callbackId, success, data, errorMessage));
    }

    @JavascriptInterface
    public void scanBarcode(String callbackId, String options) {
        // Only one single scan may be pending at a time. A second request is refused at once under
        // its own id, while the first stays open.
        if (this.pendingCallbackId != null) {
            postCallback(callbackId, false, null, "另一个扫描操作正在进行中");
            return;
        }
        this.pendingCallbackId = callbackId;
        Intent intent = new Intent(this.activity, BarcodeScanActivity.class);
        this.scanLauncher.launch(intent);
    }
}
