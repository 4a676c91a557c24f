package app.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.job.LabelJob;
import app.printer.PrinterManager;
import app.shared.CpclPrintCommandsKt;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.CompressionType;
import com.printer.sdk.model.DitheringAlgorithm;
import com.printer.sdk.model.ImageOptions;
import com.printer.sdk.model.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import jgq.mobapps.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrintBridge {
    // Template id ("hprt_tpl_id") -> print handler
    public static final HashMap handlers;
    public final MainActivity activity;
    /**
     * A single thread runs every queued print in arrival order. JavascriptInterface methods are
     * not called on the main thread, so all work is handed here.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WebView webView;

    static {
        HashMap map = new HashMap();
        handlers = map;
        // The "hprt_tpl_id" value must match a key exactly. Unknown or missing ids fall back to
        // the generic barcode task in printBarcode.
        map.put("product_lot_qr", new PrintDispatcher(0));
        map.put("location_barcode", new PrintDispatcher(1));
        map.put("product_barcode", new PrintDispatcher(2));
        map.put("package_barcode", new PrintDispatcher(3));
    }

    public PrintBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static CpclPrinter createPrinter() {
        // Each call wraps the shared connection in a new CpclPrinter.
        return new CpclPrinter(PrinterManager.getInstance().connection);
    }

    public static void recycleBitmaps(Bitmap[] bitmapArr) {
        for (int i = 0; i < bitmapArr.length; i++) {
            Bitmap bitmap = bitmapArr[i];
            // Null slots, such as pages never rendered, and already recycled bitmaps are skipped.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapArr[i].recycle();
            }
        }
    }

    public final void callJsCallback(String str, boolean z, String str2) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", str);
            jSONObject.put("success", z);
            // "data" is never null. "errorMessage" repeats the message only on failure and is
            // empty on success.
            jSONObject.put("data", str2 != null ? str2 : "");
            jSONObject.put("errorMessage", (z || str2 == null) ? "" : str2);
            String str3 = "window.handlePromiseCallback(" + jSONObject.toString() + ");";
            // The script is built on the worker thread and handed to the main-looper handler.
            this.mainHandler.post(new PrintDispatchTask(this, str3, 0));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "callJsCallback error", e);
        }
    }

    public final void doPrintPdf(String str, byte[] bArr, int i, int i2, int i3) {
        logToFile("=== doPrintPDF START === renderWidth=" + i + " label=" + i2 + "x" + i3);
        showStatus("PDF打印开始...");
        File file2 = null;
        PdfRenderer pdfRenderer2 = null;
        ParcelFileDescriptor parcelFileDescriptorOpen = null;
        try {
            File cacheDir = this.activity.getCacheDir();
            File pdfFile = new File(cacheDir, "print_pdf_" + str + ".pdf");
            // The id becomes part of the file name. The canonical parent must be the cache dir
            // itself, so an id with separators or ".." that resolves elsewhere is rejected before
            // anything is written.
            File pdfParent = pdfFile.getCanonicalFile().getParentFile();
            if (pdfParent == null || !pdfParent.equals(cacheDir.getCanonicalFile())) {
                logToFile("PDF临时文件名无效: " + str);
                callJsCallback(str, false, "PDF任务ID无效");
                return;
            }
            file2 = pdfFile;
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                fileOutputStream.write(bArr);
            }
            logToFile("PDF临时文件已写入: " + file2.length() + " bytes");
            // This value is ParcelFileDescriptor.MODE_READ_ONLY.
            parcelFileDescriptorOpen = ParcelFileDescriptor.open(file2, 268435456);
            pdfRenderer2 = new PdfRenderer(parcelFileDescriptorOpen);
            int pageCount = pdfRenderer2.getPageCount();
            logToFile("PDF页数: " + pageCount);
            if (pageCount == 0) {
                callJsCallback(str, false, "PDF没有页面");
                return;
            }
            CpclPrinter cpclPrinterCreatePrinter = createPrinter();
            DitheringAlgorithm ditheringAlgorithm = DitheringAlgorithm.THRESHOLD;
            CompressionType compressionType = CompressionType.LZO;
            ImageOptions imageOptions = new ImageOptions(ditheringAlgorithm, 128, compressionType, null);
            CompressionType compressionType2 = CompressionType.NONE;
            ImageOptions imageOptions2 = new ImageOptions(ditheringAlgorithm, 128, compressionType2, null);
            int[] iArr = new int[pageCount];
            Bitmap[] bitmapArr = new Bitmap[pageCount];
            int i4 = 0;
            int i5 = 0;
            for (int i6 = 0; i6 < pageCount; i6++) {
                PdfRenderer.Page pageOpenPage = pdfRenderer2.openPage(i6);
                // Pages are never upscaled. Width is capped at renderWidth and height keeps the
                // ratio. For example, 595x842 at 384 gives 384x543.
                int iMin = Math.min(pageOpenPage.getWidth(), i);
                float width = (float) iMin / pageOpenPage.getWidth();
                int height = (int) (pageOpenPage.getHeight() * width);
                iArr[i6] = height;
                i4 += height;
                i5 = Math.max(i5, iMin);
                Bitmap bitmapCreateBitmap = Bitmap.createBitmap(iMin, height, Bitmap.Config.ARGB_8888);
                // -1 is opaque white. It is drawn first because render leaves unpainted areas
                // transparent, and transparent areas would not print as white.
                new Canvas(bitmapCreateBitmap).drawColor(-1);
                // 2 is RENDER_MODE_FOR_PRINT.
                pageOpenPage.render(bitmapCreateBitmap, null, null, 2);
                // With either label dimension at 0 or below, pages keep their rendered size.
                // Otherwise each page is stretched to exactly label width x height, ignoring its
                // aspect ratio.
                if (i2 <= 0 || i3 <= 0) {
                    bitmapArr[i6] = bitmapCreateBitmap;
                } else {
                    Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bitmapCreateBitmap, i2, i3, true);
                    // createScaledBitmap returns the source itself when the size already matches
                    if (bitmapCreateScaledBitmap != bitmapCreateBitmap) {
                        bitmapCreateBitmap.recycle();
                    }
                    bitmapArr[i6] = bitmapCreateScaledBitmap;
                    // The vertical step then uses the label height instead of the rendered height.
                    iArr[i6] = i3;
                    i5 = Math.max(i5, i2);
                    logToFile("第" + (i6 + 1) + "页缩放: " + i2 + "x" + i3);
                }
                pageOpenPage.close();
                logToFile("第" + (i6 + 1) + "页: " + iMin + "x" + height);
            }
            // With a label height, the area is that height plus 10. Otherwise it is the sum of
            // page heights, at least 400. Width is label width plus 20, or the widest page, at
            // least 200.
            int i7 = i3 > 0 ? i3 + 10 : Math.max(i4, 400);
            int i8 = i2 > 0 ? i2 + 20 : Math.max(i5, 200);
            logToFile("设置打印区域: " + i8 + "x" + i7);
            Result resultPrintBox = CpclPrintCommandsKt.printBox(cpclPrinterCreatePrinter, i8, i8, i7);
            if (resultPrintBox instanceof Result.Failure) {
                String message = ((Result.Failure) resultPrintBox).getError().getMessage();
                logToFile("setPrintArea失败: " + message);
                callJsCallback(str, false, "设置打印区域失败: " + message);
                recycleBitmaps(bitmapArr);
                return;
            }
            // Pages are stacked from y=5, each placed 10 dots below the previous one. For example,
            // two 543-dot pages land at y=5 and y=558.
            int i9 = 5;
            for (int i10 = 0; i10 < pageCount; i10++) {
                logToFile("打印第" + (i10 + 1) + "页, y=" + i9);
                Result resultPrintImage = CpclPrintCommandsKt.printImage(cpclPrinterCreatePrinter, bitmapArr[i10], i9, imageOptions);
                if (resultPrintImage instanceof Result.Failure) {
                    // Retry the page without compression
                    logToFile("printImage第" + (i10 + 1) + "页LZO失败: " + ((Result.Failure) resultPrintImage).getError().getMessage() + "，尝试NONE压缩");
                    Result resultPrintImage2 = CpclPrintCommandsKt.printImage(cpclPrinterCreatePrinter, bitmapArr[i10], i9, imageOptions2);
                    if (resultPrintImage2 instanceof Result.Failure) {
                        String message2 = ((Result.Failure) resultPrintImage2).getError().getMessage();
                        logToFile("printImage第" + (i10 + 1) + "页NONE也失败: " + message2);
                        callJsCallback(str, false, "打印第" + (i10 + 1) + "页失败: " + message2);
                        recycleBitmaps(bitmapArr);
                        return;
                    }
                    logToFile("printImage第" + (i10 + 1) + "页NONE压缩重试成功");
                }
                i9 += iArr[i10] + 10;
            }
            logToFile("执行print()");
            // Success is reported only when this status call returns Success. Any other result is
            // reported as failure, with "未知错误" if it is not a Failure.
            Result printerStatus = CpclPrintCommandsKt.getPrinterStatus(cpclPrinterCreatePrinter);
            if (printerStatus instanceof Result.Success) {
                logToFile("PDF打印成功");
                callJsCallback(str, true, "PDF打印成功");
                showStatus("PDF打印成功");
            } else {
                String message3 = printerStatus instanceof Result.Failure ? ((Result.Failure) printerStatus).getError().getMessage() : "未知错误";
                logToFile("print()失败: " + message3);
                callJsCallback(str, false, "打印失败: " + message3);
            }
            recycleBitmaps(bitmapArr);
        } catch (Exception e) {
            logToFile("doPrintPDF异常: " + e.getMessage());
            Log.e("HprtPrintBridge", "doPrintPDF error", e);
            callJsCallback(str, false, "PDF处理异常: " + e.getMessage());
        } finally {
            if (pdfRenderer2 != null) {
                pdfRenderer2.close();
            }
            if (parcelFileDescriptorOpen != null) {
                try {
                    parcelFileDescriptorOpen.close();
                } catch (IOException unused) {
                }
            }
            if (file2 != null) {
                file2.delete();
            }
        }
        logToFile("=== doPrintPDF END ===");
    }

    public final void logToFile(String str) {
        try {
            File externalFilesDir = this.activity.getExternalFilesDir(null);
            // Logging is silently skipped when external storage is unavailable.
            if (externalFilesDir == null) {
                return;
            }
            File file = new File(externalFilesDir, "print_log.txt");
            // Each line is appended with a wall-clock prefix, e.g. "[14:03:07.215] message".
            String str2 = "[" + new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + "] " + str + "\n";
            try (FileWriter fileWriter = new FileWriter(file, true)) {
                fileWriter.write(str2);
                fileWriter.flush();
            }
        } catch (IOException e) {
            Log.e("HprtPrintBridge", "logToFile error", e);
        }
    }

    public final void showStatus(String str) {
        PrintDispatchTask printDispatchTask = new PrintDispatchTask(this, str, 1);
        this.mainHandler.post(printDispatchTask);
    }

    @JavascriptInterface
    public void getPrinterStatus(String str) {
        Log.d("HprtPrintBridge", "getPrinterStatus received");
        PrinterStatusTask printerStatusTask = new PrinterStatusTask(this, 0);
        this.executor.execute(printerStatusTask);
    }

    @JavascriptInterface
    public void printBarcode(String str) {
        Log.d("HprtPrintBridge", "printBarcode received: " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A parse failure cannot read the id, so the catch block replies with the fixed id
            // "print_1".
            String strOptString = jSONObject.optString("id", "print_1");
            String strOptString2 = jSONObject.optString("hprt_tpl_id", "");
            BiConsumer biConsumer = (BiConsumer) handlers.get(strOptString2);
            if (biConsumer != null) {
                this.executor.execute(new androidx.emoji2.text.k_2(this, biConsumer, jSONObject, 7));
            } else {
                // Without a template id, every field falls back to a default: 200 wide, 400 high,
                // CODE128.
                this.executor.execute(new PrintDispatchTask(this, strOptString, jSONObject.optString("barcode", "123456789"), jSONObject.optString("type", "CODE128"), jSONObject.optString("text", ""), jSONObject.optInt("width", 200), jSONObject.optInt("height", 400)));
            }
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printBarcode parse error", e);
            callJsCallback("print_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printBarcodeResult(String str, String str2) {
        // The taskId is only logged. The callback id comes from the "id" inside the JSON.
        Log.d("HprtPrintBridge", "printBarcodeResult received: taskId=" + str + " data=" + str2);
        printBarcode(str2);
    }

    @JavascriptInterface
    public void printLabel(String str) {
        Log.d("HprtPrintBridge", "printLabel received: " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            String strOptString = jSONObject.optString("id", "label_1");
            JSONArray jSONArrayOptJSONArray = jSONObject.optJSONArray("lines");
            this.executor.execute(new LabelJob(this, strOptString, jSONArrayOptJSONArray, jSONObject, 2));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printLabel parse error", e);
            callJsCallback("label_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printPDF(String str) {
        Log.d("HprtPrintBridge", "printPDF received");
        try {
            JSONObject jSONObject = new JSONObject(str);
            String strOptString = jSONObject.optString("id", "pdf_1");
            String strOptString2 = jSONObject.optString("data", "");
            // A label width or height of 0 means no per-page scaling in doPrintPdf.
            int iOptInt = jSONObject.optInt("width", 384);
            int iOptInt2 = jSONObject.optInt("labelWidthDots", 0);
            int iOptInt3 = jSONObject.optInt("labelHeightDots", 0);
            // Empty data is rejected here without queuing a job.
            if (strOptString2.isEmpty()) {
                callJsCallback(strOptString, false, "PDF数据为空");
            } else {
                this.executor.execute(new PdfPrintTask(this, strOptString, strOptString2, iOptInt, iOptInt2, iOptInt3));
            }
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printPDF parse error", e);
            callJsCallback("pdf_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printQRCode(String str) {
        Log.d("HprtPrintBridge", "printQRCode received: " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            String strOptString = jSONObject.optString("id", "qr_1");
            String strOptString2 = jSONObject.optString("data", "https://example.com");
            String strOptString3 = jSONObject.optString("text", "");
            int iOptInt = jSONObject.optInt("width", 200);
            int iOptInt2 = jSONObject.optInt("height", 400);
            this.executor.execute(new QrPrintTask(this, strOptString, strOptString2, strOptString3, iOptInt, iOptInt2));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printQRCode parse error", e);
            callJsCallback("qr_1", false, "参数解析失败: " + e.getMessage());
        }
    }
}
