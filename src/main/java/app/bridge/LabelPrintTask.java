/*
 * Runs a CPCL label print job on the connection held by PrinterManager and chooses one of two
 * layouts by mode. Mode 0 prints a single package label with a CODE128 barcode and three text
 * lines. Any other mode prints a barcode label and, when extraCode is non-empty, a second QR
 * label. Each printer step returns a Result, and the first Failure stops the job with a toast, so
 * form and print are not sent after a failed step.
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

/** 通用标签打印任务。
 *  mode 0 = 包裹条码单标签，mode 1 = 条码标签 + 可选二维码标签 */
public final class LabelPrintTask implements Runnable {
    /**
     * Set by the constructor used: the one taking Context first sets 0, and the one taking Context
     * fourth sets 1.
     */
    public final int mode;
    public final Context context;
    /**
     * extraCode is the box type in mode 0 and the QR content in mode 1.
     */
    public final String code, label, date, extraCode;

    /** mode 0: 包裹标签 (code + label + date + boxType) */
    public LabelPrintTask(Context ctx, String code, String label, String date, String boxType) {
        this.mode = 0; this.context = ctx; this.code = code;
        this.label = label; this.date = date; this.extraCode = boxType;
    }

    /** mode 1: 双标签 (barcode + name + date + typeCode) */
    public LabelPrintTask(String barcode, String productName, String date, Context ctx, String typeCode) {
        this.mode = 1; this.code = barcode; this.label = productName; this.date = date;
        this.context = ctx; this.extraCode = typeCode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                Context ctx = context; String code = this.code, label = this.label, date = this.date, boxType = extraCode;
                try {
                    // A new CpclPrinter wraps the shared connection from PrinterManager on
                    // every run.
                    CpclPrinter printer = new CpclPrinter(PrinterManager.getInstance().connection);
                    // Each step that returns Result.Failure shows its own toast and returns, so
                    // later steps, form and print are skipped.
                    if (CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 360) instanceof Result.Failure) { PrintLogger.showToast(ctx, "设置打印区域失败"); return; }
                    if (CpclPrintCommandsKt.printBarcode(printer, code, BarcodeType.CODE128, 5, 0, new BarcodeOptions(200, 2, BarcodeTextPosition.NONE, 0)) instanceof Result.Failure) { PrintLogger.showToast(ctx, "打印条码失败"); return; }
                    // One text style serves all three lines, placed at x 10 and y 210, 240 and
                    // 270, 30 units apart.
                    TextOptions opts = new TextOptions(18, false, false, TextAlign.CENTER, false, false, 1, 1);
                    if (CpclPrintCommandsKt.printText(printer, label, 10, 210, opts) instanceof Result.Failure) { PrintLogger.showToast(ctx, "打印包裹名称失败"); return; }
                    if (CpclPrintCommandsKt.printText(printer, "包装日期：" + date, 10, 240, opts) instanceof Result.Failure) { PrintLogger.showToast(ctx, "打印包装日期失败"); return; }
                    if (CpclPrintCommandsKt.printText(printer, "包裹类型：" + boxType, 10, 270, opts) instanceof Result.Failure) { PrintLogger.showToast(ctx, "打印包裹类型失败"); return; }
                    CpclPrintCommandsKt.form(printer);
                    // The Result of print alone decides the final toast and log line.
                    Result status = CpclPrintCommandsKt.print(printer);
                    // A Result that is neither Success nor Failure is reported as 未知错误.
                    if (status instanceof Result.Success) { PrintLogger.showToast(ctx, "包裹条码打印成功"); PrintLogger.writeLog(ctx, "=== TplPackage.printBarcode 成功 ==="); }
                    else { String err = status instanceof Result.Failure ? ((Result.Failure)status).getError().getMessage() : "未知错误"; PrintLogger.showToast(ctx, "打印失败: " + err); PrintLogger.writeLog(ctx, "=== TplPackage.printBarcode 失败: " + err + " ==="); }
                } catch (Exception e) { PrintLogger.showToast(ctx, "打印异常: " + e.getMessage()); PrintLogger.writeLog(ctx, "=== TplPackage.printBarcode 异常: " + e.getMessage() + " ==="); }
                return;
            // Reached for every mode other than 0, not only 1.
            default:
                String barcode = this.code, name = this.label, dateVal = this.date, code2 = extraCode;
                Context ctx2 = context;
                try {
                    CpclPrinter printer = new CpclPrinter(PrinterManager.getInstance().connection);
                    // The same printer object is reused for both labels, and each label gets its
                    // own form and print.
                    if (LabelPrinterUtil.printBarcodeLabel(printer, barcode, name, dateVal) instanceof Result.Failure) { LabelPrinterUtil.showMessage(ctx2, "打印条码标签失败"); return; }
                    CpclPrintCommandsKt.form(printer);
                    if (CpclPrintCommandsKt.print(printer) instanceof Result.Failure) { LabelPrinterUtil.showMessage(ctx2, "条码标签打印失败"); return; }
                    LabelPrinterUtil.appendLog(ctx2, "标签1 完成");
                    // Pause between the two labels.
                    try { Thread.sleep(500); } catch (InterruptedException ignored) { }
                    // A null or empty extraCode prints only the first label but still reports
                    // 标签打印成功.
                    if (code2 != null && !code2.isEmpty()) {
                        if (LabelPrinterUtil.printQrLabel(printer, code2, dateVal) instanceof Result.Failure) { LabelPrinterUtil.showMessage(ctx2, "打印二维码标签失败"); return; }
                        CpclPrintCommandsKt.form(printer);
                        if (CpclPrintCommandsKt.print(printer) instanceof Result.Failure) { LabelPrinterUtil.showMessage(ctx2, "二维码标签打印失败"); return; }
                        LabelPrinterUtil.appendLog(ctx2, "标签2 完成");
                    }
                    LabelPrinterUtil.showMessage(ctx2, "标签打印成功");
                    LabelPrinterUtil.appendLog(ctx2, "=== TplProdLot.printProductLotLabel 成功 ===");
                } catch (Exception e) {
                    // Exceptions from either label end here with a toast and a log line; a label
                    // already printed is not undone.
                    LabelPrinterUtil.showMessage(ctx2, "打印异常: " + e.getMessage());
                    LabelPrinterUtil.appendLog(ctx2, "=== TplProdLot.printProductLotLabel 异常: " + e.getMessage() + " ===");
                }
                return;
        }
    }
}
