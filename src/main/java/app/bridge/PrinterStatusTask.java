/*
 * Either reports printer readiness to the web page through PrintBridge.callJsCallback under the
 * key "status", or sends the user to the settings screen. The status check queries the printer
 * with a blocking call on the IO dispatcher, so the thread running this task waits for the answer
 * before any callback is made.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.PrinterStatus;
import com.printer.sdk.model.Result;

import app.printer.PrinterManager;
import app.printer.PrinterOperation;
import jgq.mobapps.SettingsActivity;

import coroutines.AsyncRunner;
import kotlinx.coroutines.Dispatchers;

/** 打印机状态检查或设置跳转 */
public final class PrinterStatusTask implements Runnable {
    /**
     * Any value other than 0 takes the settings branch.
     */
    public final int mode; // 0=status, 1=settings
    public final PrintBridge callback;
    public PrinterStatusTask(PrintBridge cb, int mode) { this.mode = mode; this.callback = cb; }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                boolean connected = PrinterManager.getInstance().isConnected();
                if (!connected) {
                    // No printer query is attempted when PrinterManager reports no connection.
                    callback.callJsCallback("status", false, "打印机未连接");
                } else {
                    try {
                        CpclPrinter printer = PrintBridge.createPrinter();
                        // Exceptions from the query, including a Success whose data is not a
                        // PrinterStatus, are caught below and reported with their message.
                        Result result = (Result) AsyncRunner.runBlocking(Dispatchers.getIO(),
                            new PrinterOperation(printer, null, 1));
                        // A ready printer reports true. A printer that answers but is not ready
                        // (cover open, no paper) reports "打印机未就绪", a Failure its error
                        // message, and any other result "状态未知".
                        if (result instanceof Result.Success && ((PrinterStatus) ((Result.Success) result).getData()).isReady())
                            callback.callJsCallback("status", true, "打印机状态正常");
                        else {
                            String errMsg = result instanceof Result.Success ? "打印机未就绪" : "状态未知";
                            if (result instanceof Result.Failure) {
                                errMsg = ((Result.Failure) result).getError().getMessage();
                            }
                            callback.callJsCallback("status", false, errMsg);
                        }
                    } catch (Exception e) {
                        callback.callJsCallback("status", false, "获取状态异常: " + e.getMessage());
                    }
                }
                return;
            default:
                Context context = callback.activity;
                Toast.makeText(context, "请先在设置页面连接打印机", Toast.LENGTH_LONG).show();
                // The settings screen is started right after the toast, from the bridge's activity
                // context.
                context.startActivity(new Intent(context, SettingsActivity.class));
                return;
        }
    }
}
