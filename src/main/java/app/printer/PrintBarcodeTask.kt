/*
 * Prints one barcode of the given type and content at x, y. The class keeps the same arguments as
 * fields and forwards them to the function when invoked.
 */
package app.printer

import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun printBarcodeTask(
    printer: CpclPrinter,
    content: String,
    type: BarcodeType,
    x: Int,
    y: Int,
    options: BarcodeOptions
): Any {
    // Returns whatever printBarcode returns, untyped as Any.
    return printer.printBarcode(content, type, x, y, options)
}

/** Java's block for runBlocking: runs printBarcodeTask on the printer; completion is always null. */
class PrintBarcodeTask(
    private val printer: CpclPrinter,
    private val content: String,
    private val type: BarcodeType,
    private val x: Int,
    private val y: Int,
    private val options: BarcodeOptions,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any {
    /**
     * The scope argument is unused; only the stored fields are passed.
     */
    override suspend fun invoke(scope: CoroutineScope): Any = printBarcodeTask(printer, content, type, x, y, options)
}
