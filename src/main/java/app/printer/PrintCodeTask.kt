/*
 * Prints either a QR code or text at x, y, choosing by an integer mode. The class stores the
 * arguments and mode and forwards them when invoked.
 */
package app.printer

import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.TextOptions
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun printCodeTask(mode: Int, printer: CpclPrinter, content: String, x: Int, y: Int, options: Any): Any {
    // Mode 0 selects a QR code; any other value, negatives included, prints text.
    return when (mode) {
        // options must match the mode: QRCodeOptions for 0, otherwise TextOptions, or the cast
        // throws ClassCastException.
        0 -> printer.printQRCode(content, x, y, options as QRCodeOptions)
        else -> printer.printText(content, x, y, options as TextOptions)
    }
}

/** Java's block for runBlocking: runs printCodeTask on the printer; completion is always null. */
class PrintCodeTask(
    private val printer: CpclPrinter,
    private val content: String,
    private val x: Int,
    private val y: Int,
    private val options: Any,
    completion: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = printCodeTask(mode, printer, content, x, y, options)
}
