/*
 * Builds one CPCL test label on the settings screen's current printer connection and sends it.
 * Each drawing call returns a Result, and the first checked Failure ends the run with a toast, so
 * form and print are not sent after a failed step. Each branch catches any Exception on its own
 * and reports it the same way.
 */
package app.bridge;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.BarcodeOptions;
import com.printer.sdk.model.BarcodeTextPosition;
import com.printer.sdk.model.BarcodeType;
import com.printer.sdk.model.QRCodeOptions;
import com.printer.sdk.model.QRErrorCorrection;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import jgq.mobapps.SettingsActivity;

import app.shared.CpclPrintCommandsKt;

/**
 * Kind 0 prints the QR test label, and any other kind prints the barcode test label. Runs on a
 * worker thread and reports back through postToast and logToFile.
 */
public final class PrintTestTask implements Runnable {

    public final int kind;
    public final SettingsActivity activity;

    public PrintTestTask(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        SettingsActivity settingsActivity = this.activity;
        switch (kind) {
            case 0:
                try {
                    // A new CpclPrinter is built on each run around printerManager.connection.
                    // SettingsClickListener checks isConnected before it starts this thread.
                    CpclPrinter printer = new CpclPrinter(settingsActivity.printerManager.connection);
                    settingsActivity.logToFile("createPrinter OK");
                    // The print area is set first, and a Failure here ends the run before any
                    // content is drawn.
                    Result areaResult = CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 320);
                    settingsActivity.logToFile("setPrintArea: " + (areaResult instanceof Result.Success ? "OK" : "FAIL"));
                    if (areaResult instanceof Result.Failure) {
                        settingsActivity.postToast("设置打印区域失败");
                        return;
                    }
                    settingsActivity.logToFile("准备打印QR, data=|##pallet_putaway#产品条码:6932554462277#序列号:70093WV6SU03535#产品名称:小米Note15 Pro##|");
                    settingsActivity.logToFile("qrData长度=75, 选用size=6");
                    // The QR code is drawn at x 10, y 25, with 6 matching the size named in the
                    // log line above and error correction level L.
                    Result printQrCode = CpclPrintCommandsKt.printQrCode(printer, "##pallet_putaway#产品条码:6932554462277#序列号:70093WV6SU03535#产品名称:小米Note15 Pro##", 10, 25, new QRCodeOptions(6, QRErrorCorrection.L, 0));
                    StringBuilder sb = new StringBuilder("printQRCode result: ");
                    // The nested check logs OK, the error message, or unknown for a Result that is
                    // neither subtype.
                    sb.append(printQrCode instanceof Result.Success ? "OK" : printQrCode instanceof Result.Failure ? ((Result.Failure) printQrCode).getError().getMessage() : "unknown");
                    settingsActivity.logToFile(sb.toString());
                    if (printQrCode instanceof Result.Failure) {
                        settingsActivity.postToast("打印二维码失败");
                        return;
                    }
                    settingsActivity.logToFile("printQRCode OK");
                    TextOptions options = new TextOptions(16, false, false, TextAlign.LEFT, false, false, 1, 1);
                    String[] wrapTestLabel = SettingsActivity.wrapTestLabel();
                    int length = wrapTestLabel.length;
                    int y = 50;
                    // The lines from wrapTestLabel form a column at x 290 that starts at y 50 and
                    // moves down 38 per line, so three lines land at 50, 88 and 126. A line is
                    // logged only after it printed without Failure.
                    for (int index = 0; index < length; index++) {
                        String line = wrapTestLabel[index];
                        if (CpclPrintCommandsKt.printText(printer, line, 290, y, options) instanceof Result.Failure) {
                            settingsActivity.postToast("打印文字失败");
                            return;
                        }
                        y += 38;
                        settingsActivity.logToFile("printText OK: " + line);
                    }
                    settingsActivity.logToFile("准备 form() + print()");
                    // The form return value is ignored. Success or failure comes only from
                    // print.
                    CpclPrintCommandsKt.form(printer);
                    Result printResult = CpclPrintCommandsKt.print(printer);
                    StringBuilder statusLog = new StringBuilder("print() result: ");
                    statusLog.append(printResult instanceof Result.Success ? "OK" : printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "unknown");
                    settingsActivity.logToFile(statusLog.toString());
                    // Only a Success counts as printed. A Result that is neither subtype gets the
                    // fallback unknown-error message.
                    boolean printed = printResult instanceof Result.Success;
                    if (!printed) {
                        String message = printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "未知错误";
                        settingsActivity.postToast("打印失败: " + message);
                        settingsActivity.logToFile("=== 二维码测试 失败: " + message + " ===");
                        return;
                    }
                    settingsActivity.postToast("二维码打印成功");
                    settingsActivity.logToFile("=== 二维码测试 成功 ===");
                    return;
                } catch (Exception e) {
                    settingsActivity.postToast("打印异常: " + e.getMessage());
                    settingsActivity.logToFile("=== 二维码测试 异常: " + e.getMessage() + " ===");
                    return;
                }
            default:
                try {
                    // This branch draws a CODE128 product barcode at x 5, y 0, then three text
                    // lines at y 112, 144 and 176, spaced 32 apart, then a CODE128 serial barcode
                    // at y 210.
                    CpclPrinter printer = new CpclPrinter(settingsActivity.printerManager.connection);
                    if (CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 320) instanceof Result.Failure) {
                        settingsActivity.postToast("设置打印区域失败");
                        return;
                    }
                    settingsActivity.logToFile("条码测试: setPrintArea OK");
                    // BarcodeTextPosition.NONE prints no readable digits under the bars, and the
                    // number is printed as a separate text line below instead.
                    if (CpclPrintCommandsKt.printBarcode(printer, "6932554462277", BarcodeType.CODE128, 5, 0, new BarcodeOptions(96, 2, BarcodeTextPosition.NONE, 0)) instanceof Result.Failure) {
                        settingsActivity.postToast("打印产品条码失败");
                        return;
                    }
                    settingsActivity.logToFile("条码测试: 产品条码 OK");
                    TextOptions options = new TextOptions(16, false, false, TextAlign.LEFT, false, false, 1, 1);
                    SettingsActivity.printWrapped(printer, "6932554462277", 112, options);
                    SettingsActivity.printWrapped(printer, "小米Note15 Pro", 144, options);
                    SettingsActivity.printWrapped(printer, "SN：70093WV6SU03535", 176, options);
                    settingsActivity.logToFile("条码测试: 文字 OK");
                    // This call differs from the product barcode only in its data, its y position
                    // and the second BarcodeOptions value, which is 1 instead of 2.
                    Result printBarcode = CpclPrintCommandsKt.printBarcode(printer, "70093WV6SU03535", BarcodeType.CODE128, 5, 210, new BarcodeOptions(96, 1, BarcodeTextPosition.NONE, 0));
                    if (printBarcode instanceof Result.Failure) {
                        settingsActivity.postToast("打印序列号条码失败");
                        return;
                    }
                    settingsActivity.logToFile("条码测试: 序列号条码 OK");
                    // As in the QR branch, the Result of form is ignored and only print decides
                    // success.
                    CpclPrintCommandsKt.form(printer);
                    Result printResult = CpclPrintCommandsKt.print(printer);
                    if (printResult instanceof Result.Success) {
                        settingsActivity.postToast("条码打印成功");
                        settingsActivity.logToFile("条码测试: 打印成功");
                        return;
                    }
                    String message = printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "未知错误";
                    settingsActivity.postToast("打印失败: " + message);
                    settingsActivity.logToFile("条码测试: 打印失败: " + message);
                    return;
                } catch (Exception e) {
                    settingsActivity.postToast("打印异常: " + e.getMessage());
                    settingsActivity.logToFile("条码测试: 异常: " + e.getMessage());
                    return;
                }
        }
    }
}
