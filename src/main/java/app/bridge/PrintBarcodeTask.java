/*
 * Prints one CODE128 barcode label through a CPCL printer built on the connection held by the
 * PrinterManager singleton. Both branches follow the same order: set the print area, draw the
 * barcode, draw text, then form and print. The first failing step shows a message and ends the run
 * before anything is printed. A location label prints the label text under the barcode. A product
 * label prints the code itself and then the product name in a smaller font. The outcome of the
 * final print is shown to the user and appended to a log file.
 */
package app.bridge;

import android.content.Context;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.BarcodeOptions;
import com.printer.sdk.model.BarcodeTextPosition;
import com.printer.sdk.model.BarcodeType;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import app.printer.PrinterManager;
import app.shared.CpclPrintCommandsKt;

public final class PrintBarcodeTask implements Runnable {

    // 0 prints a location label, any other value a product label
    public final int kind;

    public final Context context;
    /**
     * code is the barcode data; label is the location name or the product name, depending on kind.
     */
    public final String code;
    public final String label;

    public PrintBarcodeTask(Context context, String code, String label, int kind) {
        this.kind = kind;
        this.context = context;
        this.code = code;
        this.label = label;
    }


    @Override
    public final void run() {

        // Each branch opens its own CpclPrinter. An early return ends run directly, which gives
        // the same result as the break, since nothing follows the switch.
        switch (this.kind) {
            case 0:
        Context context = this.context;
        String code = this.code;
        String label = this.label;
        try {
            // A new CpclPrinter wraps the shared connection on each run. Any exception thrown from
            // here on lands in the catch below, where it is shown and logged.
            CpclPrinter cpclPrinter = new CpclPrinter(PrinterManager.getInstance().connection);
            // If the print area cannot be set, nothing is drawn and no print is sent.
            Result areaResult = CpclPrintCommandsKt.setPrintArea(cpclPrinter, 480, 480, 320);
            if (areaResult instanceof Result.Failure) {
                PrintUtils.showToast(context, "\u8bbe\u7f6e\u6253\u5370\u533a\u57df\u5931\u8d25");
                return;
            }
            // BarcodeTextPosition.NONE means the barcode command prints no readable text of its
            // own; this branch prints only the label below it.
            Result printBarcode = CpclPrintCommandsKt.printBarcode(cpclPrinter, code, BarcodeType.CODE128, 5, 0, new BarcodeOptions(200, 2, BarcodeTextPosition.NONE, 0));
            if (printBarcode instanceof Result.Failure) {
                PrintUtils.showToast(context, "\u6253\u5370\u6761\u7801\u5931\u8d25");
                return;
            }
            // The label is drawn at 90,230 with size 30 and centre alignment.
            Result printText = CpclPrintCommandsKt.printText(cpclPrinter, label, 90, 230, new TextOptions(30, false, false, TextAlign.CENTER, false, false, 1, 1));
            if (printText instanceof Result.Failure) {
                PrintUtils.showToast(context, "\u6253\u5370\u4f4d\u7f6e\u540d\u79f0\u5931\u8d25");
                return;
            }
            // Success is decided only by the result of print after form, not by the earlier
            // step results.
            CpclPrintCommandsKt.form(cpclPrinter);
            Result printResult = CpclPrintCommandsKt.print(cpclPrinter);
            if (printResult instanceof Result.Success) {
                PrintUtils.showToast(context, "\u4f4d\u7f6e\u6761\u7801\u6253\u5370\u6210\u529f");
                PrintUtils.appendLog(context, "=== TplLocation.printBarcode \u6210\u529f ===");
                return;
            }
            // A result that is neither Success nor Failure gets a fixed fallback text instead of
            // an error message.
            String message = printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "\u672a\u77e5\u9519\u8bef";
            PrintUtils.showToast(context, "\u6253\u5370\u5931\u8d25: " + message);
            PrintUtils.appendLog(context, "=== TplLocation.printBarcode \u5931\u8d25: " + message + " ===");
        } catch (Exception e) {
            // Exceptions are reported the same way as a failed print: a toast plus a log line with
            // the exception message.
            PrintUtils.showToast(context, "\u6253\u5370\u5f02\u5e38: " + e.getMessage());
            PrintUtils.appendLog(context, "=== TplLocation.printBarcode \u5f02\u5e38: " + e.getMessage() + " ===");
        }
                 break;
            default:
                // The product branch reports through ProductLogUtil instead of PrintUtils, so its
                // messages and log lines go wherever that helper sends them.
                Context context2 = this.context;
                String codeValue = this.code;
                String productName = this.label;
                try {
                    CpclPrinter printer = new CpclPrinter(PrinterManager.getInstance().connection);
                    if (CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 320) instanceof Result.Failure) {
                        ProductLogUtil.showMessage(context2, "设置打印区域失败");
                        return;
                    }
                    if (CpclPrintCommandsKt.printBarcode(printer, codeValue, BarcodeType.CODE128, 5, 0, new BarcodeOptions(200, 2, BarcodeTextPosition.NONE, 0)) instanceof Result.Failure) {
                        ProductLogUtil.showMessage(context2, "打印条码失败");
                        return;
                    }
                    // One TextOptions instance, size 18 and centred, is shared by both text lines.
                    TextOptions smallTextOptions = new TextOptions(18, false, false, TextAlign.CENTER, false, false, 1, 1);
                    // The code is drawn as text at y 210 and the product name at y 240, 30 units
                    // lower, both starting at x 10.
                    if (CpclPrintCommandsKt.printText(printer, codeValue, 10, 210, smallTextOptions) instanceof Result.Failure) {
                        ProductLogUtil.showMessage(context2, "打印条码文字失败");
                        return;
                    }
                    if (CpclPrintCommandsKt.printText(printer, productName, 10, 240, smallTextOptions) instanceof Result.Failure) {
                        ProductLogUtil.showMessage(context2, "打印产品名称失败");
                        return;
                    }
                    // As in the location branch, form comes before print, and only the print
                    // result is checked.
                    CpclPrintCommandsKt.form(printer);
                    Result status = CpclPrintCommandsKt.print(printer);
                    if (status instanceof Result.Success) {
                        ProductLogUtil.showMessage(context2, "产品条码打印成功");
                        ProductLogUtil.appendLog(context2, "=== TplProduct.printBarcode 成功 ===");
                    } else {
                        // A result that is neither Success nor Failure falls back to a fixed
                        // unknown-error text.
                        String errMsg = (status instanceof Result.Failure) ? ((Result.Failure) status).getError().getMessage() : "未知错误";
                        ProductLogUtil.showMessage(context2, "打印失败: " + errMsg);
                        ProductLogUtil.appendLog(context2, "=== TplProduct.printBarcode 失败: " + errMsg + " ===");
                    }
                } catch (Exception e) {
                    ProductLogUtil.showMessage(context2, "打印异常: " + e.getMessage());
                    ProductLogUtil.appendLog(context2, "=== TplProduct.printBarcode 异常: " + e.getMessage() + " ===");
                }
                break;
        }
    }
}
