package app.printer

import android.graphics.Bitmap
import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.ImageOptions

suspend fun printImageTask(
    printer: CpclPrinter,
    bitmap: Bitmap,
    x: Int,
    options: ImageOptions
): Any {
    // Only x comes from the caller; the second argument is always 10.
    return printer.printImage(bitmap, 10, x, options)
}
