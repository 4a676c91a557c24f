/*
 * Static helpers let plain synchronous code drive a CpclPrinter. Each one wraps a single printer
 * call in its own task object, hands it to AsyncRunner.runBlocking on the IO dispatcher and casts
 * the value that comes back to Result. print and form share PrinterOperation, and printQrCode and
 * printText share PrintCodeTask. No state is kept between calls.
 */
package app.shared;

import android.graphics.Bitmap;

import app.printer.PrintBarcodeTask;
import app.printer.PrintCodeTask;
import app.printer.PrintImageTask;
import app.printer.PrinterOperation;
import app.printer.SetPrintAreaTask;
import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.BarcodeOptions;
import com.printer.sdk.model.BarcodeType;
import com.printer.sdk.model.ImageOptions;
import com.printer.sdk.model.QRCodeOptions;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextOptions;
import coroutines.AsyncRunner;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every helper runs its printer task on the IO dispatcher and blocks the caller until the Result comes
 * back.
 */
public abstract class CpclPrintCommandsKt {
   public static final void form(CpclPrinter cpclPrinter) {
      // This is the same PrinterOperation as print, with selector 0 instead of 2. The
      // Result is dropped, so the caller never sees a failure.
      AsyncRunner.runBlocking(Dispatchers.getIO(), new PrinterOperation(cpclPrinter, null, 0));
   }

   /**
    * The call blocks until the task ends, so calling it from the UI thread holds that thread for
    * the whole print.
    */
   public static final Result print(CpclPrinter cpclPrinter) {
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new PrinterOperation(cpclPrinter, null, 2));
   }

   public static final Result printBarcode(CpclPrinter cpclPrinter, String data, BarcodeType barcodeType, int x, int y, BarcodeOptions barcodeOptions) {
      // Both checks run on the caller's thread before any task is created, so a null argument
      // fails at once instead of inside the IO task.
      Intrinsics.checkNotNullParameter(data, "data");
      Intrinsics.checkNotNullParameter(barcodeType, "type");
      // barcodeOptions is not checked and goes through as given; like every task built here, the
      // constructor also takes a trailing null.
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new PrintBarcodeTask(cpclPrinter, data, barcodeType, x, y, barcodeOptions, null));
   }

   public static final Result printImage(CpclPrinter cpclPrinter, Bitmap bitmap, int y, ImageOptions imageOptions) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      // Only bitmap is checked. Unlike the text, barcode and QR helpers, this one takes no x
      // coordinate.
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new PrintImageTask(cpclPrinter, bitmap, y, imageOptions, null));
   }

   public static final Result printQrCode(CpclPrinter cpclPrinter, String data, int x, int y, QRCodeOptions qRCodeOptions) {
      Intrinsics.checkNotNullParameter(data, "data");
      // The last argument is 0 here and 1 in printText, so it separates the two uses of
      // PrintCodeTask; the options type differs between them too.
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new PrintCodeTask(cpclPrinter, data, x, y, qRCodeOptions, null, 0));
   }

   public static final Result printText(CpclPrinter cpclPrinter, String text, int x, int y, TextOptions textOptions) {
      Intrinsics.checkNotNullParameter(text, "text");
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new PrintCodeTask(cpclPrinter, text, x, y, textOptions, null, 1));
   }

   public static final Result setPrintArea(CpclPrinter cpclPrinter, int horizontalDpi, int verticalDpi, int height) {
      // None of the three ints is checked, so zero or negative values reach SetPrintAreaTask as
      // given.
      return (Result)AsyncRunner.runBlocking(Dispatchers.getIO(), new SetPrintAreaTask(cpclPrinter, horizontalDpi, verticalDpi, height, null));
   }
}
