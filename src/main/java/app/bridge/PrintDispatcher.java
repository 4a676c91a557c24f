/*
 * Handles print requests for four label templates. Each instance is fixed to one template by its
 * kind, and accept receives a Context and the request JSON. Every branch reads its fields from the
 * nested "datas" object, and a missing "datas" gives empty strings throughout. It then checks the
 * shared printer connection and either shows a not-connected message or logs a start line and
 * starts the template's print task. That task runs on a new thread of its own, so accept returns
 * right after starting it.
 */
package app.bridge;

import android.content.Context;

import app.printer.PrinterManager;

import java.util.function.BiConsumer;

import org.json.JSONObject;

// Template print handlers: 0 product lot label, 1 location barcode, 2 product barcode, other package barcode.
public final class PrintDispatcher implements BiConsumer {

    /**
     * Chooses the branch in accept. It is set once by the constructor and never changes
     * afterwards.
     */
    public final int kind;

    public PrintDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object first, Object second) {
        // The casts assume first is a Context and second a JSONObject; any other argument types
        // throw ClassCastException.
        if (kind == 0) {
            Context context = (Context) first;
            JSONObject json = (JSONObject) second;
            JSONObject datas = json.optJSONObject("datas");
            String barcode = datas != null ? datas.optString("barcode", "") : "";
            String lotName = datas != null ? datas.optString("lot_name", "") : "";
            String productName = datas != null ? datas.optString("product_name", "") : "";
            String qr = datas != null ? datas.optString("qr", "") : "";
            // Without a connection the message is shown directly and also posted to the
            // main-thread handler as a ToastTask. No thread is started in that case.
            if (!PrinterManager.getInstance().isConnected()) {
                LabelPrinterUtil.showMessage(context, "请先连接打印机");
                LabelPrinterUtil.mainHandler.post(new ToastTask(2, context, "请先连接打印机"));
            } else {
                LabelPrinterUtil.showMessage(context, "标签打印开始...");
                LabelPrinterUtil.appendLog(context, "=== TplProdLot.printProductLotLabel START ===");
                // A new thread per request means template jobs are not queued behind one another
                // like the bridge's executor jobs.
                new Thread(new LabelPrintTask(barcode, lotName, productName, context, qr)).start();
            }
        } else if (kind == 1) {
            Context context = (Context) first;
            JSONObject json = (JSONObject) second;
            JSONObject datas = json.optJSONObject("datas");
            String barcode = datas != null ? datas.optString("barcode", "") : "";
            String locationName = datas != null ? datas.optString("location_name", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                PrintUtils.showToast(context, "请先连接打印机");
                PrintUtils.mainHandler.post(new ToastTask(0, context, "请先连接打印机"));
            } else {
                PrintUtils.showToast(context, "位置条码打印开始...");
                PrintUtils.appendLog(context, "=== TplLocation.printBarcode START ===");
                // Location and product barcodes share PrintBarcodeTask. The final argument, 0 here
                // and 1 below, picks the variant and receives the location name or the product
                // name.
                new Thread(new PrintBarcodeTask(context, barcode, locationName, 0)).start();
            }
        } else if (kind == 2) {
            Context context = (Context) first;
            JSONObject json = (JSONObject) second;
            JSONObject datas = json.optJSONObject("datas");
            String barcode = datas != null ? datas.optString("barcode", "") : "";
            String productName = datas != null ? datas.optString("product_name", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                ProductLogUtil.showMessage(context, "请先连接打印机");
                ProductLogUtil.mainHandler.post(new ToastTask(3, context, "请先连接打印机"));
            } else {
                ProductLogUtil.showMessage(context, "产品条码打印开始...");
                ProductLogUtil.appendLog(context, "=== TplProduct.printBarcode START ===");
                new Thread(new PrintBarcodeTask(context, barcode, productName, 1)).start();
            }
        } else {
            Context context = (Context) first;
            JSONObject json = (JSONObject) second;
            JSONObject datas = json.optJSONObject("datas");
            String barcode = datas != null ? datas.optString("barcode", "") : "";
            String packageName = datas != null ? datas.optString("package_name", "") : "";
            String packDate = datas != null ? datas.optString("pack_date", "") : "";
            String packageType = datas != null ? datas.optString("package_type", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                PrintLogger.showToast(context, "请先连接打印机");
                PrintLogger.mainHandler.post(new ToastTask(1, context, "请先连接打印机"));
            } else {
                PrintLogger.showToast(context, "包裹条码打印开始...");
                PrintLogger.writeLog(context, "=== TplPackage.printBarcode START ===");
                // This LabelPrintTask call takes the context first and four text fields, unlike
                // the product-lot call that passes the context in fourth position.
                new Thread(new LabelPrintTask(context, barcode, packageName, packDate, packageType)).start();
            }
        }
    }
}
