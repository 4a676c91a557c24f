/*
 * Runs one background step chosen by kind: fills a camera bridge's pending title and user name
 * from two server lookups, prints a list of text lines on the shared printer and reports to a
 * JavaScript callback, or falls back to the last known location when no update has arrived. Any
 * kind other than 1 and 2 takes the location path, so its four values must match that layout.
 * Results leave only through bridge fields, JS callbacks or the location callback.
 */
package app.job;

import android.util.Log;

import androidx.camera.lifecycle.SwitchCallback;
import androidx.camera.lifecycle.SwitchPayloadCallback;

import app.bridge.CameraPhotoBridge;
import app.bridge.CameraResultCallback;
import app.bridge.LocationUpdateListener;
import app.bridge.OdooApi;
import app.bridge.PrintBridge;
import app.bridge.PrinterStatusTask;
import app.location.LocationHelper;
import app.printer.PrinterManager;
import app.shared.CpclPrintCommandsKt;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable for three jobs; kind casts the four values.
 * 1: (CameraPhotoBridge, model, id, csrf token) looks up the record and user names for the photo
 *    watermark. 2: (PrintBridge, callback id, lines, request) prints a text label. 3: (LocationHelper,
 *    handled flag, LocationUpdateListener, CameraResultCallback) is the location fallback.
 */
public final class LabelJob implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * Parameters are target, the three values, then kind last.
     */
    public LabelJob(Object target, Object first, Object second, Object third, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                CameraPhotoBridge bridge = (CameraPhotoBridge) target;
                // Found names replace what the page reported; a failed lookup keeps the page's.
                String recordName = OdooApi.fetchRecordName(bridge.baseUrl, (String) first, (String) second, (String) third);
                if (recordName != null && !recordName.isEmpty()) bridge.pendingTitle = recordName;
                // The user lookup runs even when the record lookup returned null; both run one
                // after the other on the thread running this job.
                String userName = OdooApi.fetchSessionUsername(bridge.baseUrl);
                if (userName != null && !userName.isEmpty()) bridge.pendingUsername = userName;
                Log.d("CameraPhotoBridge", "record=" + recordName + " user=" + userName);
                return;
            }
            case 2: {
                PrintBridge bridge = (PrintBridge) target;
                String id = (String) first;
                JSONArray lines = (JSONArray) second;
                JSONObject json = (JSONObject) third;
                // A null or empty array ends here with the empty-content error, before the printer
                // connection is checked.
                int count = lines != null ? lines.length() : 0;
                if (count == 0) {
                    bridge.callJsCallback(id, false, "标签内容为空");
                    return;
                }
                if (!PrinterManager.getInstance().isConnected()) {
                    bridge.callJsCallback(id, false, "打印机未连接");
                    // The status task goes through mainHandler, so it runs on that handler's
                    // thread, not this one.
                    bridge.mainHandler.post(new PrinterStatusTask(bridge, 1));
                    return;
                }
                try {
                    CpclPrinter printer = PrintBridge.createPrinter();
                    // Floors as for the QR label; the area also grows to hold every line, which
                    // steps 30 dots down from y=5.
                    int width = Math.max(json.optInt("width", 200), 200);
                    // Example: 15 lines and no size give width 200 and height max(400, 10 + 15*30
                    // = 460) = 460; a requested width of 150 is raised to 200.
                    int height = Math.max(Math.max(json.optInt("height", 400), 400), 10 + count * 30);
                    // Width is passed twice, as the second and third arguments; a failed area
                    // stops the job before any text is sent.
                    if (CpclPrintCommandsKt.setPrintArea(printer, width, width, height) instanceof Result.Failure) {
                        bridge.callJsCallback(id, false, "设置打印区域失败");
                        return;
                    }
                    TextOptions options = new TextOptions(18, false, false, TextAlign.LEFT, false, false, 1, 1);
                    int y = 5;
                    for (int i = 0; i < count; i++) {
                        // Each line is drawn at x=10 and y = 5 + 30*i, so the third line (i=2)
                        // lands at y=65.
                        Result textResult = CpclPrintCommandsKt.printText(printer, lines.optString(i, ""), 10, y, options);
                        if (textResult instanceof Result.Failure) {
                            // The first failing line stops the job with its 1-based number, and
                            // print is not called, so lines sent before it are not printed by this
                            // job.
                            bridge.callJsCallback(id, false, "打印第" + (i + 1) + "行失败: " + ((Result.Failure) textResult).getError().getMessage());
                            return;
                        }
                        y += 30;
                    }
                    Result status = CpclPrintCommandsKt.print(printer);
                    if (status instanceof Result.Success) {
                        bridge.callJsCallback(id, true, "打印成功");
                        bridge.showStatus("标签打印成功");
                    } else {
                        // A status that is neither Success nor Failure is reported with the fixed
                        // unknown-error text.
                        String error = status instanceof Result.Failure ? ((Result.Failure) status).getError().getMessage() : "未知错误";
                        bridge.callJsCallback(id, false, "打印失败: " + error);
                    }
                } catch (Exception ex) {
                    Log.e("HprtPrintBridge", "printLabel error", ex);
                    bridge.callJsCallback(id, false, "打印异常: " + ex.getMessage());
                }
                return;
            }
            default: {
                LocationHelper helper = (LocationHelper) target;
                boolean[] handled = (boolean[]) first;
                // A fix within the 8 s has already been handled by the listener.
                if (handled[0]) return;
                // Setting the shared flag first marks the fallback as taken before anything else
                // is touched.
                handled[0] = true;
                FusedLocationProviderClient client = helper.locationClient;
                client.removeLocationUpdates((LocationUpdateListener) second);
                CameraResultCallback callback = (CameraResultCallback) third;
                // The last known location stands in; SwitchPayloadCallback and SwitchCallback report it, or null,
                // to the callback.
                tasks.Task last = client.getLastLocation();
                // The success listener runs on the activity's main executor; the failure listener
                // is given no executor.
                last.addSuccessListener(helper.activity.getMainExecutor(), new SwitchPayloadCallback(helper, 10, callback));
                last.addFailureListener(new SwitchCallback(19, callback));
            }
        }
    }
}
