/*
 * Handles results from the two launchers ScanBridge registers: requestKind 0 for the single scan
 * and 1 for the multi-scan. The single-scan branch answers the pending JavaScript promise through
 * postCallback. The other branch escapes the scanned text and posts a runnable to the main thread
 * to pass it on.
 */
package app.bridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.tasks.BridgeJobRunnable;
import app.tasks.ScanResultRunnable;

public final class ScanResultHandler implements ActivityResultCallback {
    public final int requestKind;
    public final ScanBridge bridge;

    public ScanResultHandler(ScanBridge bridge, int requestKind) {
        this.requestKind = requestKind;
        this.bridge = bridge;
    }

    @Override
    public final void onActivityResult(Object value) {
        int requestKind = this.requestKind;
        ActivityResult result = (ActivityResult) value;
        switch (requestKind) {
            case 0:
                ScanBridge scanBridge = this.bridge;
                String callbackId = scanBridge.pendingCallbackId;
                // The pending id is cleared before any check, so a cancelled or empty scan also
                // frees ScanBridge for the next scanBarcode call.
                scanBridge.pendingCallbackId = null;
                if (callbackId != null) {
                    // -1 is Activity.RESULT_OK. A result with that code but no Intent falls
                    // through to the cancelled message below, like any other code.
                    if (result.getResultCode() == -1) {
                        Intent data = result.getData();
                        if (data != null) {
                            String barcode = data.getStringExtra("barcode_value");
                            if (barcode != null && !barcode.isEmpty()) {
                                scanBridge.postCallback(callbackId, true, barcode, null);
                                return;
                            } else {
                                scanBridge.postCallback(callbackId, false, null, "未识别到条码");
                                return;
                            }
                        }
                    }
                    scanBridge.postCallback(callbackId, false, null, "用户取消扫描");
                    return;
                }
                return;
            default:
                int resultCode = result.getResultCode();
                Intent intent = result.getData();
                if (resultCode == -1 && intent != null) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("barcode_values");
                    ScanBridge owner = this.bridge;
                    // Three or more values are read as serial, IMEI1 and IMEI2 in that order, and
                    // extra entries are ignored. Fewer than three fall back to the single
                    // barcode_value extra.
                    if (stringArrayExtra != null && stringArrayExtra.length >= 3) {
                        String serial = stringArrayExtra[0];
                        String imei1 = stringArrayExtra[1];
                        String imei2 = stringArrayExtra[2];
                        // Backslashes are doubled first so that the backslashes added for quotes
                        // and line breaks are not doubled again. For example, a'b becomes a\'b and
                        // a line break becomes \n, ready to sit inside a single-quoted JavaScript
                        // string.
                        String escapedSerial = serial.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                        String escapedImei1 = imei1.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                        String escapedImei2 = imei2.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                        // The runnable receives both the raw and the escaped values.
                        mainThreadHandler.post(new ScanResultRunnable(owner, serial, imei1, imei2, escapedSerial, escapedImei1, escapedImei2, 1));
                        return;
                    }
                    String singleValue = intent.getStringExtra("barcode_value");
                    if (singleValue != null && !singleValue.isEmpty()) {
                        String escaped = singleValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                        mainThreadHandler.post(new BridgeJobRunnable(owner, singleValue, escaped, 6));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
