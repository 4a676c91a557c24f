package app.tasks;

import android.content.Context;
import android.widget.Toast;

import com.printer.sdk.model.Result;

import java.util.function.BiConsumer;

import app.bridge.PrintBridge;
import app.bridge.ScanBridge;
import app.bridge.ScanDialogCallback;
import jgq.mobapps.SettingsActivity;

/**
 * One Runnable for several small jobs; kind casts the three values.
 * 6 (UI): a single scan value (ScanBridge, raw, escaped) goes into the page's focused input.
 * 7 (print thread): a template handler (PrintBridge, BiConsumer, request) runs.
 * 8 (UI): the WiFi connect result (SettingsActivity, Result, ip) is shown.
 */
public final class BridgeJobRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public BridgeJobRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                ScanBridge bridge = (ScanBridge) target;
                // The page answers DIALOG when no text field has the focus; ScanDialogCallback then
                // shows the raw value instead.
                String js = "(function(){var el=document.activeElement;"
                        + "if(el&&(el.tagName==='INPUT'||el.tagName==='TEXTAREA')){el.value='" + second + "';"
                        + "el.dispatchEvent(new Event('input',{bubbles:true}));el.dispatchEvent(new Event('change',{bubbles:true}));return 'FILLED';}"
                        + "return 'DIALOG';})()";
                bridge.webView.evaluateJavascript(js, new ScanDialogCallback(bridge, (String) first));
                return;
            }
            case 7: {
                PrintBridge bridge = (PrintBridge) target;
                ((BiConsumer) first).accept(bridge.activity, second);
                return;
            }
            case 8: {
                SettingsActivity activity = (SettingsActivity) target;
                Result result = (Result) first;
                if (result instanceof Result.Success) {
                    // The address prefills the WiFi dialog next time (SettingsClickListener case 3).
                    activity.getSharedPreferences("jgq.mobapps.prefs", Context.MODE_PRIVATE).edit().putString("printer_wifi_ip", (String) second).apply();
                    Toast.makeText(activity, "WiFi打印机连接成功", Toast.LENGTH_SHORT).show();
                } else if (result instanceof Result.Failure) {
                    Toast.makeText(activity, "连接失败: " + ((Result.Failure) result).getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                activity.updateConnectionStatus();
                activity.updateButtonStates();
                return;
            }
            default:
                // Kind 2 (GL renderer start, androidx.camera.lifecycle.SwitchPayloadCallback) belongs to a camera path
                // that the camera stand-in never takes.
        }
    }
}
