/*
 * Builds a JSON result and passes it to the page's window.handlePromiseCallback, which settles the
 * JavaScript request whose id it carries.
 */
package app.bridge;

import android.util.Log;

import org.json.JSONObject;

public final class JsCallbackTask implements Runnable {
    public final ScanBridge bridge;
    public final String callbackId;
    public final Object data;
    public final String errorMessage;
    public final boolean success;

    public JsCallbackTask(ScanBridge scanBridge, String callbackId, boolean success, Object data, String errorMessage) {
        this.bridge = scanBridge;
        this.callbackId = callbackId;
        this.success = success;
        this.data = data;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        ScanBridge scanBridge = this.bridge;
        String id = this.callbackId;
        boolean succeeded = this.success;
        // The data and errorMessage keys are added only when non-null, so id cb1, success true and
        // data 123 yield an object such as {"id":"cb1","success":true,"data":"123"}.
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("success", succeeded);
            Object payload = this.data;
            if (payload != null) {
                json.put("data", payload);
            }
            String message = this.errorMessage;
            if (message != null) {
                json.put("errorMessage", message);
            }
            // JSON text is a valid JavaScript object literal, so it can be spliced straight into
            // the call. evaluateJavascript has to run on the UI thread, which is why ScanBridge
            // posts this task to the main looper.
            scanBridge.webView.evaluateJavascript("window.handlePromiseCallback(" + json.toString() + ");", null);
        } catch (Exception e) {
            Log.e("BarcodeScanBridge", "callJsCallback failed", e);
        }
    }
}
