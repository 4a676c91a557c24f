/*
 * Runnable that decodes a base64 PDF and hands it to bridge.doPrintPdf, reporting failures through
 * callJsCallback with callbackId. It checks the connection first. When disconnected, it reports
 * failure and posts a PrinterStatusTask(bridge, 1) to the bridge's main handler. A successful
 * print is not reported here; that is left to doPrintPdf.
 */
package app.bridge;

import android.util.Base64;
import android.util.Log;

import app.printer.PrinterManager;

public final class PdfPrintTask implements Runnable {
    public final PrintBridge bridge;
    public final String callbackId;
    public final String base64Data;
    public final int renderWidth;
    public final int labelWidth;
    public final int labelHeight;

    public PdfPrintTask(PrintBridge bridge, String callbackId, String base64Data, int renderWidth, int labelWidth, int labelHeight) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.base64Data = base64Data;
        this.renderWidth = renderWidth;
        this.labelWidth = labelWidth;
        this.labelHeight = labelHeight;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!PrinterManager.getInstance().isConnected()) {
            this.bridge.callJsCallback(this.callbackId, false, "打印机未连接");
            this.bridge.mainHandler.post(new PrinterStatusTask(this.bridge, 1));
            return;
        }
        byte[] pdfBytes;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws and is reported as a decode failure
            // before any printing.
            pdfBytes = Base64.decode(this.base64Data, 0);
        } catch (Exception e) {
            this.bridge.callJsCallback(this.callbackId, false, "Base64解码失败: " + e.getMessage());
            return;
        }
        try {
            this.bridge.doPrintPdf(this.callbackId, pdfBytes, this.renderWidth, this.labelWidth, this.labelHeight);
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printPDF error", e);
            this.bridge.callJsCallback(this.callbackId, false, "打印PDF异常: " + e.getMessage());
        }
    }
}
