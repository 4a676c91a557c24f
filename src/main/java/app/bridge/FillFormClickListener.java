/*
 * Dialog button handler that writes a serial and two IMEI values into the page's serial_input,
 * imei1_input and imei2_input fields. It fires a bubbling input event on each field, so page
 * scripts that listen for input see the change as if it were typed.
 */
package app.bridge;

import android.content.DialogInterface;

public final class FillFormClickListener implements DialogInterface.OnClickListener {
    public final ScanBridge bridge;
    public final String serial;
    public final String imei1;
    public final String imei2;

    public FillFormClickListener(ScanBridge scanBridge, String serial, String imei1, String imei2) {
        this.bridge = scanBridge;
        this.serial = serial;
        this.imei1 = imei1;
        this.imei2 = imei2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScanBridge scanBridge = this.bridge;
        // Each value is placed between single quotes as given, so it has to arrive already escaped
        // for a JavaScript string literal.
        String script = "document.getElementById('serial_input').value='" + serial + "';document.getElementById('serial_input').dispatchEvent(new Event('input',{bubbles:true}));document.getElementById('imei1_input').value='" + imei1 + "';document.getElementById('imei1_input').dispatchEvent(new Event('input',{bubbles:true}));document.getElementById('imei2_input').value='" + imei2 + "';document.getElementById('imei2_input').dispatchEvent(new Event('input',{bubbles:true}));";
        scanBridge.webView.evaluateJavascript(script, null);
    }
}
