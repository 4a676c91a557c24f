/*
 * Connects a WebView page to a CPCL label printer through methods the page calls with JSON request
 * strings. Each request is parsed on the calling thread, and the print work goes onto one
 * single-thread executor, so jobs run one at a time in the order they arrive. Results go back to
 * the page as a JSON object passed to window.handlePromiseCallback. That script is posted to the
 * main looper, tagged with the request's callback id. The PDF path writes the bytes to a cache
 * file and renders each page to a bitmap. It then places the pages one below another in a print
 * area, prints them and cleans up in a finally block.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import app.tasks.BridgeJobRunnable;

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
     * A single worker thread makes print jobs run strictly one after another, so two requests
     * never drive the shared printer connection at the same time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so callbacks and status messages posted here run on the UI thread
     * rather than on the executor or JavaScript-bridge thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WebView webView;

    static {
        // The map is filled once here and afterwards only read by printBarcode. A template id that
        // is not a key here falls back to the generic barcode task.
        HashMap map = new HashMap();
        handlers = map;
        map.put("product_lot_qr", new PrintDispatcher(0));
        map.put("location_barcode", new PrintDispatcher(1));
        map.put("product_barcode", new PrintDispatcher(2));
        map.put("package_barcode", new PrintDispatcher(3));
    }

    public PrintBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Returns a new CpclPrinter on each call, wrapping the connection held by the PrinterManager
     * singleton. It does not check whether that connection is open.
     */
    public static CpclPrinter createPrinter() {
        return new CpclPrinter(PrinterManager.getInstance().connection);
    }

    /**
     * Skips null slots and bitmaps that are already recycled, so it can run on a partly filled
     * array or run twice without error.
     */
    public static void recycleBitmaps(Bitmap[] bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * Builds the payload so that "data" is always a string, using an empty string for a null
     * message. "errorMessage" is filled only when the call failed and a message exists. For
     * example, success=false with "timeout" gives data "timeout" and errorMessage "timeout", while
     * success=true gives errorMessage "".
     */
    public final void callJsCallback(String callbackId, boolean success, String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", callbackId);
            json.put("success", success);
            json.put("data", message != null ? message : "");
            json.put("errorMessage", (success || message == null) ? "" : message);
            String script = "window.handlePromiseCallback(" + json.toString() + ");";
            // The script is handed to the main-thread handler; a JSON error is only logged, so the
            // page then gets no callback at all.
            this.mainHandler.post(new PrintDispatchTask(this, script, 0));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "callJsCallback error", e);
        }
    }

    /**
     * Renders every PDF page, optionally stretches each one to the label size, and prints all
     * pages in one CPCL job. It reports exactly one callback on every path, whether by early
     * return, failure, success or exception.
     */
    public final void doPrintPdf(String callbackId, byte[] pdfBytes, int renderWidth, int labelWidth, int labelHeight) {
        logToFile("=== doPrintPDF START === renderWidth=" + renderWidth + " label=" + labelWidth + "x" + labelHeight);
        showStatus("PDF打印开始...");
        File tempFile = null;
        PdfRenderer pdfRenderer = null;
        ParcelFileDescriptor descriptor = null;
        try {
            File cacheDir = this.activity.getCacheDir();
            // The callback id comes from the page and becomes part of a file name. The canonical
            // parent must still be the cache directory, so an id such as "../x" that resolves
            // elsewhere is rejected before anything is written.
            File pdfFile = new File(cacheDir, "print_pdf_" + callbackId + ".pdf");
            File pdfParent = pdfFile.getCanonicalFile().getParentFile();
            if (pdfParent == null || !pdfParent.equals(cacheDir.getCanonicalFile())) {
                logToFile("PDF临时文件名无效: " + callbackId);
                callJsCallback(callbackId, false, "PDF任务ID无效");
                return;
            }
            // tempFile is set only after the check, so the finally block never deletes a file
            // outside the cache directory.
            tempFile = pdfFile;
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                fileOutputStream.write(pdfBytes);
            }
            logToFile("PDF临时文件已写入: " + tempFile.length() + " bytes");
            descriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(descriptor);
            int pageCount = pdfRenderer.getPageCount();
            logToFile("PDF页数: " + pageCount);
            if (pageCount == 0) {
                callJsCallback(callbackId, false, "PDF没有页面");
                return;
            }
            CpclPrinter printer = createPrinter();
            DitheringAlgorithm ditheringAlgorithm = DitheringAlgorithm.THRESHOLD;
            CompressionType compressionType = CompressionType.LZO;
            // Both option sets use threshold dithering at 128 and differ only in compression. The
            // uncompressed set is kept for the per-page retry below.
            ImageOptions lzoOptions = new ImageOptions(ditheringAlgorithm, 128, compressionType, null);
            CompressionType noCompression = CompressionType.NONE;
            ImageOptions uncompressedOptions = new ImageOptions(ditheringAlgorithm, 128, noCompression, null);
            int[] pageHeights = new int[pageCount];
            Bitmap[] pages = new Bitmap[pageCount];
            int totalHeight = 0;
            int maxWidth = 0;
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                // Pages are only ever scaled down to renderWidth, never up. For example, a 612x792
                // page with renderWidth 384 gets scale 384/612 ≈ 0.627 and height (int)(792×0.627)
                // = 496, while a 300-wide page stays 300 wide.
                int pageWidth = Math.min(page.getWidth(), renderWidth);
                float scale = (float) pageWidth / page.getWidth();
                int height = (int) (page.getHeight() * scale);
                pageHeights[i] = height;
                totalHeight += height;
                maxWidth = Math.max(maxWidth, pageWidth);
                Bitmap rendered = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
                // A new ARGB bitmap starts fully transparent, so it is filled with white before
                // rendering and areas the page does not paint come out white.
                new Canvas(rendered).drawColor(Color.WHITE);
                page.render(rendered, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                // With both label dimensions positive, each page is stretched to exactly
                // labelWidth×labelHeight, ignoring its aspect ratio. pageHeights is then
                // overwritten so the y spacing below follows the label height.
                if (labelWidth <= 0 || labelHeight <= 0) {
                    pages[i] = rendered;
                } else {
                    Bitmap scaled = Bitmap.createScaledBitmap(rendered, labelWidth, labelHeight, true);
                    // createScaledBitmap returns the source itself when the size already matches
                    if (scaled != rendered) {
                        rendered.recycle();
                    }
                    pages[i] = scaled;
                    pageHeights[i] = labelHeight;
                    maxWidth = Math.max(maxWidth, labelWidth);
                    logToFile("第" + (i + 1) + "页缩放: " + labelWidth + "x" + labelHeight);
                }
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close();
                logToFile("第" + (i + 1) + "页: " + pageWidth + "x" + height);
            }
            // With a label height, the area is that height plus 10. Otherwise it is the sum of
            // page heights, at least 400. Width is label scale plus 20, or the widest page, at
            // least 200.
            int areaHeight = labelHeight > 0 ? labelHeight + 10 : Math.max(totalHeight, 400);
            int areaWidth = labelWidth > 0 ? labelWidth + 20 : Math.max(maxWidth, 200);
            logToFile("设置打印区域: " + areaWidth + "x" + areaHeight);
            // The first two size arguments both receive areaWidth. For example, without label
            // sizes and with two 384x496 pages, totalHeight 992 gives an area of 384x992; with
            // label 400x240 the area is 420x250.
            Result areaResult = CpclPrintCommandsKt.setPrintArea(printer, areaWidth, areaWidth, areaHeight);
            if (areaResult instanceof Result.Failure) {
                String message = ((Result.Failure) areaResult).getError().getMessage();
                logToFile("setPrintArea失败: " + message);
                callJsCallback(callbackId, false, "设置打印区域失败: " + message);
                recycleBitmaps(pages);
                return;
            }
            // Pages start 5 dots down and each later page starts at the previous page's height
            // plus a 10-dot gap. With two 496-high pages the y values are 5 and 511.
            int y = 5;
            for (int i = 0; i < pageCount; i++) {
                logToFile("打印第" + (i + 1) + "页, y=" + y);
                Result imageResult = CpclPrintCommandsKt.printImage(printer, pages[i], y, lzoOptions);
                if (imageResult instanceof Result.Failure) {
                    // Retry the page without compression
                    logToFile("printImage第" + (i + 1) + "页LZO失败: " + ((Result.Failure) imageResult).getError().getMessage() + "，尝试NONE压缩");
                    Result retryResult = CpclPrintCommandsKt.printImage(printer, pages[i], y, uncompressedOptions);
                    if (retryResult instanceof Result.Failure) {
                        String retryError = ((Result.Failure) retryResult).getError().getMessage();
                        logToFile("printImage第" + (i + 1) + "页NONE也失败: " + retryError);
                        callJsCallback(callbackId, false, "打印第" + (i + 1) + "页失败: " + retryError);
                        recycleBitmaps(pages);
                        return;
                    }
                    logToFile("printImage第" + (i + 1) + "页NONE压缩重试成功");
                }
                y += pageHeights[i] + 10;
            }
            logToFile("执行print()");
            // The images are only queued until this call, so a failure here means nothing was
            // printed even though every page was accepted.
            Result printResult = CpclPrintCommandsKt.print(printer);
            if (printResult instanceof Result.Success) {
                logToFile("PDF打印成功");
                callJsCallback(callbackId, true, "PDF打印成功");
                showStatus("PDF打印成功");
            } else {
                String error = printResult instanceof Result.Failure ? ((Result.Failure) printResult).getError().getMessage() : "未知错误";
                logToFile("print()失败: " + error);
                callJsCallback(callbackId, false, "打印失败: " + error);
            }
            // Bitmaps are freed on both outcomes of print() here, and on each earlier failure
            // return.
            recycleBitmaps(pages);
        } catch (Exception e) {
            logToFile("doPrintPDF异常: " + e.getMessage());
            Log.e("HprtPrintBridge", "doPrintPDF error", e);
            callJsCallback(callbackId, false, "PDF处理异常: " + e.getMessage());
        } finally {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException unused) {
                }
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        logToFile("=== doPrintPDF END ===");
    }

    /**
     * Appends one timestamped line to print_log.txt in the app's external files directory. It does
     * nothing when that storage is unavailable, and only IOException is caught.
     */
    public final void logToFile(String message) {
        try {
            File externalFilesDir = this.activity.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                return;
            }
            File file = new File(externalFilesDir, "print_log.txt");
            // A fresh SimpleDateFormat is created on each call because that class is not
            // thread-safe and this method is called from several threads.
            String line = "[" + new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + "] " + message + "\n";
            try (FileWriter fileWriter = new FileWriter(file, true)) {
                fileWriter.write(line);
                fileWriter.flush();
            }
        } catch (IOException e) {
            Log.e("HprtPrintBridge", "logToFile error", e);
        }
    }

    /**
     * Posted to the main looper because it is called from executor jobs, which run off the UI
     * thread.
     */
    public final void showStatus(String message) {
        this.mainHandler.post(new PrintDispatchTask(this, message, 1));
    }

    @JavascriptInterface
    public void getPrinterStatus(String request) {
        Log.d("HprtPrintBridge", "getPrinterStatus received");
        this.executor.execute(new PrinterStatusTask(this, 0));
    }

    @JavascriptInterface
    public void printBarcode(String request) {
        Log.d("HprtPrintBridge", "printBarcode received: " + request);
        try {
            JSONObject json = new JSONObject(request);
            String callbackId = json.optString("id", "print_1");
            String templateId = json.optString("hprt_tpl_id", "");
            // A known template id hands the whole parsed JSON to its dispatcher. Any other id,
            // including a missing one that becomes "", goes to the generic barcode task with
            // defaults for each absent field.
            BiConsumer handler = (BiConsumer) handlers.get(templateId);
            if (handler != null) {
                this.executor.execute(new BridgeJobRunnable(this, handler, json, 7));
            } else {
                this.executor.execute(new PrintDispatchTask(this, callbackId, json.optString("barcode", "123456789"), json.optString("type", "CODE128"), json.optString("text", ""), json.optInt("width", 200), json.optInt("height", 400)));
            }
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printBarcode parse error", e);
            // The callback id could not be read from bad JSON, so the fixed default id is used;
            // the page only sees this failure if it is listening for "print_1".
            callJsCallback("print_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printBarcodeResult(String taskId, String request) {
        Log.d("HprtPrintBridge", "printBarcodeResult received: taskId=" + taskId + " data=" + request);
        // The task id is only logged; the request is handled exactly as printBarcode would handle
        // it.
        printBarcode(request);
    }

    @JavascriptInterface
    public void printLabel(String request) {
        Log.d("HprtPrintBridge", "printLabel received: " + request);
        try {
            JSONObject json = new JSONObject(request);
            String callbackId = json.optString("id", "label_1");
            JSONArray lines = json.optJSONArray("lines");
            // optJSONArray gives null when "lines" is absent or not an array, and that null is
            // passed to the job as is.
            this.executor.execute(new LabelJob(this, callbackId, lines, json, 2));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printLabel parse error", e);
            callJsCallback("label_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printPDF(String request) {
        Log.d("HprtPrintBridge", "printPDF received");
        try {
            JSONObject json = new JSONObject(request);
            String callbackId = json.optString("id", "pdf_1");
            String base64Data = json.optString("data", "");
            // Width defaults to 384 dots. The label sizes default to 0, which turns off the
            // per-page stretch in doPrintPdf.
            int renderWidth = json.optInt("width", 384);
            int labelWidth = json.optInt("labelWidthDots", 0);
            int labelHeight = json.optInt("labelHeightDots", 0);
            // An empty payload is rejected on the calling thread without queuing a task.
            if (base64Data.isEmpty()) {
                callJsCallback(callbackId, false, "PDF数据为空");
            } else {
                this.executor.execute(new PdfPrintTask(this, callbackId, base64Data, renderWidth, labelWidth, labelHeight));
            }
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printPDF parse error", e);
            callJsCallback("pdf_1", false, "参数解析失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void printQRCode(String request) {
        Log.d("HprtPrintBridge", "printQRCode received: " + request);
        try {
            JSONObject json = new JSONObject(request);
            String callbackId = json.optString("id", "qr_1");
            // Each field missing from the request falls back to the default given here, so a
            // request with only an id still prints.
            String content = json.optString("data", "https://example.com");
            String title = json.optString("text", "");
            int width = json.optInt("width", 200);
            int height = json.optInt("height", 400);
            this.executor.execute(new QrPrintTask(this, callbackId, content, title, width, height));
        } catch (Exception e) {
            Log.e("HprtPrintBridge", "printQRCode parse error", e);
            callJsCallback("qr_1", false, "参数解析失败: " + e.getMessage());
        }
    }
}
