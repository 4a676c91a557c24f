/*
 * Builds CPCL label content on a CpclPrinter and offers file logging and toast helpers.
 * printBarcodeLabel lays out a serial barcode, wrapped text rows and a second barcode.
 * printQrLabel places a QR code with wrapped info text to its right. Both set the print area
 * first, stop at the first Result.Failure and return it, and neither calls print, so the caller
 * must send the job afterwards. Both wrap text by width units: characters above 127 count 16 units
 * and the rest count 8.
 */
package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.BarcodeOptions;
import com.printer.sdk.model.BarcodeTextPosition;
import com.printer.sdk.model.BarcodeType;
import com.printer.sdk.model.QRCodeOptions;
import com.printer.sdk.model.QRErrorCorrection;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextAlign;
import com.printer.sdk.model.TextOptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.shared.CpclPrintCommandsKt;

public abstract class LabelPrinterUtil {
    /**
     * Bound to the main looper so showMessage can be called from worker threads and still post its
     * toast task on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Result printBarcodeLabel(CpclPrinter printer, String serialNo, String deviceName, String deviceType) {
        // The area is set before any content. If it fails, that failure is returned and nothing is
        // drawn.
        Result printAreaResult = CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 320);
        if (printAreaResult instanceof Result.Failure) {
            return printAreaResult;
        }
        BarcodeType serialBarcodeType = BarcodeType.CODE128;
        BarcodeOptions serialBarcodeOptions = new BarcodeOptions(96, 2, BarcodeTextPosition.NONE, 0);
        // The serial barcode goes at x=5, y=0 with BarcodeTextPosition.NONE, so its readable text
        // is printed separately as the first row below.
        Result serialBarcodeResult = CpclPrintCommandsKt.printBarcode(printer, serialNo, serialBarcodeType, 5, 0, serialBarcodeOptions);
        if (serialBarcodeResult instanceof Result.Failure) {
            return serialBarcodeResult;
        }
        TextOptions leftAligned = new TextOptions(16, false, false, TextAlign.LEFT, false, false, 1, 1);
        // The three text rows start at y=112, 144 and 176, 32 apart. printWrappedText returns
        // nothing, so a failure in these rows does not stop the label.
        printWrappedText(printer, serialNo, 112, leftAligned);
        printWrappedText(printer, deviceType, 144, leftAligned);
        printWrappedText(printer, "SN：" + deviceName, 176, leftAligned);
        BarcodeType typeBarcodeType = BarcodeType.CODE128;
        // A name longer than 13 characters uses the narrower second option value of 1 instead of
        // 2; for example, a 14-character name gets 1. This barcode's result becomes the method's
        // result.
        BarcodeOptions typeBarcodeOptions = new BarcodeOptions(96, deviceName.length() > 13 ? 1 : 2, BarcodeTextPosition.NONE, 0);
        return CpclPrintCommandsKt.printBarcode(printer, deviceName, typeBarcodeType, 5, 210, typeBarcodeOptions);
    }

    public static Result printQrLabel(CpclPrinter printer, String qrContent, String deviceInfo) {
        Result areaResult = CpclPrintCommandsKt.setPrintArea(printer, 480, 480, 320);
        if (areaResult instanceof Result.Failure) {
            return areaResult;
        }
        // The QR code sits at (10, 25) with size 6 and error correction level L. The info text is
        // placed to its right at x=290.
        Result qrResult = CpclPrintCommandsKt.printQrCode(printer, qrContent, 10, 25, new QRCodeOptions(6, QRErrorCorrection.L, 0));
        if (qrResult instanceof Result.Failure) {
            return qrResult;
        }
        TextOptions artboardInfo = new TextOptions(16, false, false, TextAlign.LEFT, false, false, 1, 1);
        String[] infoLines;
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            // Wrap the text: wide characters count 16 units, others 8, at most 60 units a line
            ArrayList<String> lines = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            int units = 0;
            for (int i = 0; i < deviceInfo.length(); i++) {
                char c = deviceInfo.charAt(i);
                int charUnits = c > 127 ? 16 : 8;
                // For example, seven ASCII characters use 56 units and an eighth would reach 64,
                // so the line breaks after seven. Three wide characters use 48 and a fourth would
                // reach 64. The sb.length() check stops an empty line from being emitted.
                if (units + charUnits > 60 && sb.length() > 0) {
                    lines.add(sb.toString());
                    sb = new StringBuilder();
                    units = 0;
                }
                sb.append(c);
                units += charUnits;
            }
            if (sb.length() > 0) {
                lines.add(sb.toString());
            }
            infoLines = lines.toArray(new String[0]);
        } else {
            // A null or empty input still yields one empty line, so the print loop below always
            // runs at least once.
            infoLines = new String[]{""};
        }
        int lineCount = infoLines.length;
        int y = 50;
        // Starting from qrResult only gives the variable a value. After the loop it holds the last
        // printText result.
        Result textResult = qrResult;
        for (int i = 0; i < lineCount; i++) {
            String line = infoLines[i];
            // Lines step down 38 from y=50, so three lines land at 50, 88 and 126.
            textResult = CpclPrintCommandsKt.printText(printer, line, 290, y, artboardInfo);
            if (textResult instanceof Result.Failure) {
                return textResult;
            }
            y += 38;
        }
        return textResult;
    }

    /**
     * Appends one line, "[HH:mm:ss.SSS] message", to print_tpl_log.txt in the app's external files
     * directory. When that directory is unavailable (null), the call does nothing. An IOException
     * is logged, not thrown.
     */
    public static void appendLog(Context context, String message) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            File logFile = new File(dir, "print_tpl_log.txt");
            String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(timestamp);
            sb.append("] ");
            String prefixedMsg = sb.append(message).append("\n").toString();
            FileWriter fw = new FileWriter(logFile, true);
            fw.write(prefixedMsg);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            Log.e("TplProdLot", "logToFile error", e);
        }
    }

    public static void showMessage(Context context, String msg) {
        // The ToastTask is posted to the main looper rather than run inline, so callers on any
        // thread are fine.
        mainHandler.post(new ToastTask(2, context, msg));
    }

    /**
     * Prints text at x=10 in lines of at most 200 units, moving down 18 per line: that is 25 ASCII
     * characters, or 12 wide ones, since a 13th reaches 208. Null or empty text prints nothing.
     */
    public static void printWrappedText(CpclPrinter printer, String text, int y, TextOptions options) {
        if (text != null && !text.isEmpty()) {
            int units = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int charUnits = c > 127 ? 16 : 8;
                if (units + charUnits > 25 * 8 && sb.length() > 0) {
                    // A failed mid-text line ends the method and skips the rest of the text. The
                    // final line's result, below, is not checked.
                    if (CpclPrintCommandsKt.printText(printer, sb.toString(), 10, y, options) instanceof Result.Failure) {
                        return;
                    }
                    sb = new StringBuilder();
                    units = 0;
                    y += 18;
                }
                sb.append(c);
                units += charUnits;
            }
            if (sb.length() > 0) {
                CpclPrintCommandsKt.printText(printer, sb.toString(), 10, y, options);
            }
        }
    }
}
