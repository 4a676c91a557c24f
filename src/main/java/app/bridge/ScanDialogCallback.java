/*
 * Shows the stored message in an alert dialog when a script reports DIALOG.
 */
package app.bridge;

import android.app.AlertDialog;
import android.webkit.ValueCallback;

public final class ScanDialogCallback implements ValueCallback {
    public final ScanBridge bridge;
    public final String message;

    public ScanDialogCallback(ScanBridge scanBridge, String message) {
        this.bridge = scanBridge;
        this.message = message;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        boolean isDialog = true;
        // evaluateJavascript reports its result as JSON, so a string arrives wrapped in double
        // quotes. Stripping the quotes lets "DIALOG" match, while null or any other value shows
        // nothing.
        if (value == null || !"DIALOG".equals(value.replace("\"", ""))) {
            isDialog = false;
        }
        if (isDialog) {
            new AlertDialog.Builder(this.bridge.activity).setTitle("扫码结果").setMessage(this.message).setPositiveButton("确定", null).show();
        }
    }
}
