/*
 * Runnable that prints a QR label with an optional title above it and reports the outcome through
 * callJsCallback with callbackId. It checks the connection, then sets the print area, prints the
 * title and the QR code, and calls print. The first failure or exception ends it with a failure
 * callback.
 */
package app.bridge;

import android.util.Log;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.QRCodeOptions;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import app.printer.PrinterManager;
import app.shared.CpclPrintCommandsKt;

public final class QrPrintTask implements Runnable {
    public final PrintBridge bridge;
    public final String callbackId;
    public final String content;
    public final String title;
    public final int width;
    public final int height;

    public QrPrintTask(PrintBridge bridge, String callbackId, String content, String title, int width, int height) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.content = content;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean connected = PrinterManager.getInstance().isConnected();
        if (!connected) {
            this.bridge.callJsCallback(this.callbackId, false, "打印机未连接");
            // When disconnected, the failure callback runs first, then a PrinterStatusTask(bridge,
            // 1) is queued on the main handler.
            this.bridge.mainHandler.post(new PrinterStatusTask(this.bridge, 1));
            return;
        }
        try {
            CpclPrinter printer = PrintBridge.createPrinter();
            // The requested size is raised to at least 200 wide and 400 tall. For example, 100 x
            // 300 becomes an area of 200, 200, 400, while larger values pass unchanged.
            int maxLabelH = Math.max(this.height, 400);
            int maxWH = Math.max(this.width, 200);
            Result areaResult = CpclPrintCommandsKt.setPrintArea(printer, maxWH, maxWH, maxLabelH);
            if (areaResult instanceof Result.Failure) {
                this.bridge.callJsCallback(this.callbackId, false, "设置打印区域失败");
                return;
            }
            // Without a title, the QR code starts at y=5. With one, the title is printed at y=5 in
            // size 20 and the QR code moves down to y=65.
            int yPos = 5;
            String str = this.title;
            if (str != null && !str.isEmpty()) {
                Result textResult = CpclPrintCommandsKt.printText(printer, str, 10, 5, new TextOptions(20, false, false, TextAlign.LEFT, false, false, 1, 1));
                if (textResult instanceof Result.Failure) {
                    this.bridge.callJsCallback(this.callbackId, false, "打印文字失败");
                    return;
                }
                yPos = 65;
            }
            // The QR code uses size 6 and error correction level M.
            QRCodeOptions qrOptions = new QRCodeOptions(6, com.printer.sdk.model.QRErrorCorrection.M, 0);
            Result qrResult = CpclPrintCommandsKt.printQrCode(printer, this.content, 10, yPos, qrOptions);
            if (qrResult instanceof Result.Failure) {
                this.bridge.callJsCallback(this.callbackId, false, "打印二维码失败");
                return;
            }
            // print runs only after every content step succeeded. A Success also updates the
            // bridge status text.
            Result result = CpclPrintCommandsKt.print(printer);
            if (result instanceof Result.Success) {
                this.bridge.callJsCallback(this.callbackId, true, "打印成功");
                this.bridge.showStatus("二维码打印成功");
                return;
            }
            String error = result instanceof Result.Failure ? ((Result.Failure) result).getError().getMessage() : "未知错误";
            this.bridge.callJsCallback(this.callbackId, false, "打印失败: " + error);
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "print error", e);
            this.bridge.callJsCallback(this.callbackId, false, "打印异常: " + e.getMessage());
        }
    }
}
