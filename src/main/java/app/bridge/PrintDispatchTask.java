/*
 * Runnable whose action code picks one of three jobs on a PrintBridge. Action 0 runs arg as
 * JavaScript in the bridge's WebView, and 1 shows arg as a toast. Any other value runs a barcode
 * print, with arg as the JavaScript callback id. The print path checks the connection, then runs
 * createPrinter, setPrintArea, printBarcode, printText and print in that order. Each step has its
 * own try, so the log names the failing step, and the first failure or exception reports through
 * callJsCallback and returns.
 */
package app.bridge;

import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.BarcodeOptions;
import com.printer.sdk.model.BarcodeTextPosition;
import com.printer.sdk.model.BarcodeType;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import app.printer.PrinterManager;
import app.shared.CpclPrintCommandsKt;

public final class PrintDispatchTask implements Runnable {
    /**
     * 0 runs a script, 1 shows a toast, and every other value prints; the seven-argument
     * constructor sets 2.
     */
    public final int action;
    public final PrintBridge bridge;
    /**
     * Its meaning follows action: script source, toast text or callback id.
     */
    public final String arg;

    public PrintDispatchTask(PrintBridge bridge, String arg, int action) {
        this.action = action;
        this.bridge = bridge;
        this.arg = arg;
    }

    // The barcode parameters are not used; the barcode print prints fixed test values.
    public PrintDispatchTask(PrintBridge bridge, String callbackId, String barcodeData, String barcodeType, String text, int width, int height) {
        this.action = 2;
        this.bridge = bridge;
        this.arg = callbackId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String arg = this.arg;
        PrintBridge pb = this.bridge;
        switch (this.action) {
            case 0:
                WebView wv = pb.webView;
                // With no WebView attached, the script is dropped silently.
                if (wv != null) {
                    wv.evaluateJavascript(arg, null);
                }
                break;
            case 1:
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(pb.activity, arg, 0).show();
                break;
            default:
                // The default branch handles action 2 and any other unlisted code the same way.
                if (!PrinterManager.getInstance().isConnected()) {
                    pb.callJsCallback(arg, false, "打印机未连接");
                    // The callback gets the failure first, then a PrinterStatusTask(pb, 1) is
                    // queued on the bridge's main handler.
                    pb.mainHandler.post(new PrinterStatusTask(pb, 1));
                } else {
                    pb.logToFile("=== doPrintBarcode START ===");
                    pb.showStatus("条码打印开始...");
                    String hardcodedBarcode = "WD2707230001";
                    String hardcodedText = "WD2707230001";
                    int hardcodedLabelWidth = 60;
                    int hardcodedLabelHeight = 40;
                    pb.logToFile("硬编码参数: barcodeData=" + hardcodedBarcode + " text=" + hardcodedText + " width=" + hardcodedLabelWidth + " height=" + hardcodedLabelHeight);
                    try {
                        CpclPrinter printer = PrintBridge.createPrinter();
                        pb.logToFile("STEP1: createPrinter OK");
                        // The type name is upper-cased and then mapped; UPC_A and UPC_E are
                        // aliases, and unknown names fall back to CODE128.
                        String typeStr = "CODE128".toUpperCase();
                        BarcodeType barcodeType;
                        switch (typeStr) {
                            case "ITF":
                                barcodeType = BarcodeType.ITF;
                                break;
                            case "EAN8":
                                barcodeType = BarcodeType.EAN8;
                                break;
                            case "UPCA":
                            case "UPC_A":
                                barcodeType = BarcodeType.UPCA;
                                break;
                            case "UPCE":
                            case "UPC_E":
                                barcodeType = BarcodeType.UPCE;
                                break;
                            case "EAN13":
                                barcodeType = BarcodeType.EAN13;
                                break;
                            case "CODABAR":
                                barcodeType = BarcodeType.CODABAR;
                                break;
                            case "CODE128":
                                barcodeType = BarcodeType.CODE128;
                                break;
                            case "CODE39":
                                barcodeType = BarcodeType.CODE39;
                                break;
                            default:
                                barcodeType = BarcodeType.CODE128;
                                break;
                        }
                        // These floors raise small sizes. Height 40 becomes 400 and width 60
                        // becomes 200, so the area is set as 200, 200, 400.
                        int labelHeight = Math.max(hardcodedLabelHeight, 400);
                        int printWidth = Math.max(hardcodedLabelWidth, 200);
                        pb.logToFile("STEP1.5: labelHeight=" + labelHeight + " printWidth=" + printWidth + " barcodeType=" + barcodeType);
                        pb.logToFile("STEP2: 即将 setPrintArea");
                        try {
                            // A Failure and a thrown exception are reported separately. Each logs
                            // its own STEP2 line and ends run.
                            Result areaResult = CpclPrintCommandsKt.setPrintArea(printer, printWidth, printWidth, labelHeight);
                            if (areaResult instanceof Result.Failure) {
                                String error = ((Result.Failure) areaResult).getError().getMessage();
                                pb.logToFile("STEP2: setPrintArea 失败: " + error);
                                pb.callJsCallback(arg, false, "设置打印区域失败: " + error);
                                return;
                            }
                            pb.logToFile("STEP2: setPrintArea 成功");
                        } catch (Exception ae) {
                            pb.logToFile("STEP2: setPrintArea 异常: " + ae.getMessage());
                            Log.e("HprtPrintBridge", "STEP2: setPrintArea exception", ae);
                            pb.callJsCallback(arg, false, "setPrintArea异常: " + ae.getMessage());
                            return;
                        }
                        int yOffset = 5;
                        pb.logToFile("STEP2.5: yOffset=" + yOffset + " text=|" + hardcodedText + "|");
                        pb.logToFile("STEP4: 开始 printBarcode (data=" + hardcodedBarcode + " type=" + barcodeType + " y=" + yOffset + ")");
                        try {
                            // The barcode sits at x=10, y=5 with BarcodeTextPosition.NONE, so its
                            // text is printed in STEP5 instead.
                            Result bcResult = CpclPrintCommandsKt.printBarcode(printer, hardcodedBarcode, barcodeType, 10, yOffset, new BarcodeOptions(100, 2, BarcodeTextPosition.NONE, 0));
                            if (bcResult instanceof Result.Failure) {
                                String error2 = ((Result.Failure) bcResult).getError().getMessage();
                                pb.logToFile("STEP4: printBarcode 失败: " + error2);
                                pb.callJsCallback(arg, false, "打印条码失败: " + error2);
                                return;
                            }
                            pb.logToFile("STEP4: printBarcode 成功");
                        } catch (Exception be) {
                            pb.logToFile("STEP4: printBarcode 异常: " + be.getMessage());
                            Log.e("HprtPrintBridge", "STEP4: printBarcode exception", be);
                            pb.callJsCallback(arg, false, "printBarcode异常: " + be.getMessage());
                            return;
                        }
                        pb.logToFile("STEP5: 开始 printText(barcodeData=" + hardcodedBarcode + ")");
                        try {
                            // The readable text is centered at y=125, which is 120 below the
                            // barcode's y=5.
                            Result textResult = CpclPrintCommandsKt.printText(printer, hardcodedBarcode, 10, 125, new TextOptions(16, false, false, TextAlign.CENTER, false, false, 1, 1));
                            if (textResult instanceof Result.Failure) {
                                String error3 = ((Result.Failure) textResult).getError().getMessage();
                                pb.logToFile("STEP5: printText 失败: " + error3);
                                pb.callJsCallback(arg, false, "打印条码文字失败: " + error3);
                                return;
                            }
                            pb.logToFile("STEP5: printText 成功");
                        } catch (Exception te) {
                            pb.logToFile("STEP5: printText 异常: " + te.getMessage());
                            Log.e("HprtPrintBridge", "STEP5: printText exception", te);
                            pb.callJsCallback(arg, false, "printText异常: " + te.getMessage());
                            return;
                        }
                        pb.logToFile("STEP6: 开始 printer.print()");
                        try {
                            // Success is decided by the result of print. A result that
                            // is neither Success nor Failure is reported as an unknown error.
                            Result printResult = CpclPrintCommandsKt.print(printer);
                            if (printResult instanceof Result.Success) {
                                pb.logToFile("STEP6: printer.print() 成功");
                                pb.callJsCallback(arg, true, "打印成功");
                                pb.showStatus("条码打印成功");
                            } else {
                                // The fallback message covers a result that is neither Success nor
                                // Failure.
                                String error4 = printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "未知错误";
                                pb.logToFile("STEP6: printer.print() 失败: " + error4);
                                pb.callJsCallback(arg, false, "打印失败: " + error4);
                            }
                        } catch (Exception pe) {
                            pb.logToFile("STEP6: printer.print() 异常: " + pe.getMessage());
                            Log.e("HprtPrintBridge", "STEP6: printer.print() exception", pe);
                            pb.callJsCallback(arg, false, "print异常: " + pe.getMessage());
                        }
                    } catch (Exception e) {
                        pb.logToFile("FATAL: " + e.getMessage());
                        Log.e("HprtPrintBridge", "doPrintBarcode fatal", e);
                        pb.callJsCallback(arg, false, "打印异常: " + e.getMessage());
                    }
                    // The END line is written after the print step or the outer catch. Returns
                    // inside the earlier steps leave run before it.
                    pb.logToFile("=== doPrintBarcode END ===");
                }
                break;
        }
    }
}
