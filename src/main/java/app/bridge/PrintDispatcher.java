package app.bridge;

import android.content.Context;

import app.printer.PrinterManager;

import java.util.function.BiConsumer;

import org.json.JSONObject;

// Template print handlers: 0 product lot label, 1 location barcode, 2 product barcode, other package barcode.
public final class PrintDispatcher implements BiConsumer {

    public final int kind;

    public PrintDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object first, Object second) {
        int i = kind;
        // Only kinds 0, 1 and 2 are matched; any other value, including negatives, takes the
        // package branch.
        if (i == 0) {
            // Callers must pass a Context first and a JSONObject second, or the casts throw. A
            // null JSONObject fails at optJSONObject.
            Context context = (Context) first;
            org.json.JSONObject json = (org.json.JSONObject) second;
            // Every field is read from the nested "datas" object. If it is missing, all fields
            // become empty strings and printing still goes ahead with blank values.
            JSONObject datas = json.optJSONObject("datas");
            String barcode = datas != null ? datas.optString("barcode", "") : "";
            String lotName = datas != null ? datas.optString("lot_name", "") : "";
            String productName = datas != null ? datas.optString("product_name", "") : "";
            String qr = datas != null ? datas.optString("qr", "") : "";
            // The connection is checked before any thread starts, so a disconnected printer only
            // produces the message and the posted toast.
            if (!PrinterManager.getInstance().isConnected()) {
                LabelPrinterUtil.showMessage(context, "请先连接打印机");
                LabelPrinterUtil.mainHandler.post(new ToastTask(2, context, "请先连接打印机"));
            } else {
                LabelPrinterUtil.showMessage(context, "标签打印开始...");
                LabelPrinterUtil.appendLog(context, "=== TplProdLot.printProductLotLabel START ===");
                // The print runs on its own thread, so accept returns at once. When called from
                // PrintBridge's executor, jobs are no longer serialized once this thread starts.
                // This constructor takes the Context fourth, unlike the package call below.
                new Thread(new LabelPrintTask(barcode, lotName, productName, context, qr)).start();
            }
        } else if (i == 1) {
            Context context2 = (Context) first;
            org.json.JSONObject json2 = (org.json.JSONObject) second;
            JSONObject datas2 = json2.optJSONObject("datas");
            String barcode2 = datas2 != null ? datas2.optString("barcode", "") : "";
            String locationName = datas2 != null ? datas2.optString("location_name", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                PrintUtils.showToast(context2, "请先连接打印机");
                PrintUtils.mainHandler.post(new ToastTask(0, context2, "请先连接打印机"));
            } else {
                PrintUtils.showToast(context2, "位置条码打印开始...");
                PrintUtils.appendLog(context2, "=== TplLocation.printBarcode START ===");
                // Location and product barcodes share PrintBarcodeTask and differ only in the last
                // argument.
                new Thread(new PrintBarcodeTask(context2, barcode2, locationName, 0)).start();
            }
        } else if (i == 2) {
            Context context3 = (Context) first;
            org.json.JSONObject json3 = (org.json.JSONObject) second;
            JSONObject datas3 = json3.optJSONObject("datas");
            String barcode3 = datas3 != null ? datas3.optString("barcode", "") : "";
            String productName2 = datas3 != null ? datas3.optString("product_name", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                ProductLogUtil.showMessage(context3, "请先连接打印机");
                ProductLogUtil.mainHandler.post(new ToastTask(3, context3, "请先连接打印机"));
            } else {
                ProductLogUtil.showMessage(context3, "产品条码打印开始...");
                ProductLogUtil.appendLog(context3, "=== TplProduct.printBarcode START ===");
                new Thread(new PrintBarcodeTask(context3, barcode3, productName2, 1)).start();
            }
        } else {
            Context context4 = (Context) first;
            org.json.JSONObject json4 = (org.json.JSONObject) second;
            JSONObject datas4 = json4.optJSONObject("datas");
            String barcode4 = datas4 != null ? datas4.optString("barcode", "") : "";
            String packageName = datas4 != null ? datas4.optString("package_name", "") : "";
            String packDate = datas4 != null ? datas4.optString("pack_date", "") : "";
            String packageType = datas4 != null ? datas4.optString("package_type", "") : "";
            if (!PrinterManager.getInstance().isConnected()) {
                PrintLogger.showToast(context4, "请先连接打印机");
                PrintLogger.mainHandler.post(new ToastTask(1, context4, "请先连接打印机"));
            } else {
                PrintLogger.showToast(context4, "包裹条码打印开始...");
                PrintLogger.writeLog(context4, "=== TplPackage.printBarcode START ===");
                // This overload takes the Context first; argument order decides which constructor
                // is chosen.
                new Thread(new LabelPrintTask(context4, barcode4, packageName, packDate, packageType)).start();
            }
        }
    }
}
