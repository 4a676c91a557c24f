package app.printer

import android.graphics.Bitmap
import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.ImageOptions
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun printImageTask(
    printer: CpclPrinter,
    bitmap: Bitmap,
    y: Int,
    options: ImageOptions
): Any {
    // Only y comes from the caller; x is always 10.
    return printer.printImage(bitmap, 10, y, options)
}

/** Java's block for runBlocking: runs printImageTask on the printer; completion is always null. */
class PrintImageTask(
    private val printer: CpclPrinter,
    private val bitmap: Bitmap,
    private val y: Int,
    private val options: ImageOptions,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = printImageTask(printer, bitmap, y, options)
}
