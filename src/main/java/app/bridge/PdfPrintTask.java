package app.bridge;

import android.util.Base64;
import android.util.Log;

import app.printer.PrinterManager;

/**
 * Worker job that decodes Base64 PDF data and hands it to the bridge; every outcome ends in one
 * callback to callbackId.
 */
public final class PdfPrintTask implements Runnable {
    public final PrintBridge bridge;
    public final String callbackId;
    public final String base64Data;
    public final int width;
    public final int height;
    public final int dpi;

    public PdfPrintTask(PrintBridge bridge, String callbackId, String base64Data, int width, int height, int dpi) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.base64Data = base64Data;
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean connected = PrinterManager.getInstance().isConnected();
        if (!connected) {
            this.bridge.callJsCallback(this.callbackId, false, "打印机未连接");
            this.bridge.mainHandler.post(new PrinterStatusTask(this.bridge, 1));
            return;
        }
        byte[] pdfBytes;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws and is reported as a decode failure
            // before any printing.
            pdfBytes = Base64.decode(this.base64Data, 0);
        } catch (Exception e2) {
            this.bridge.callJsCallback(this.callbackId, false, "Base64解码失败: " + e2.getMessage());
            return;
        }
        try {
            this.bridge.doPrintPdf(this.callbackId, pdfBytes, this.width, this.height, this.dpi);
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printPDF error", e);
            this.bridge.callJsCallback(this.callbackId, false, "打印PDF异常: " + e.getMessage());
        }
    }
}
