/*
 * Sets the printer's print area from two DPI values and a height. The class stores these and
 * forwards them when invoked.
 */
package app.printer

import com.printer.sdk.CpclPrinter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun setPrintAreaTask(
    printer: CpclPrinter,
    horizontalDpi: Int,
    verticalDpi: Int,
    height: Int
): Any {
    // The first argument is fixed at 0 and the last at 1; only the middle three come from the
    // caller.
    return printer.setPrintArea(0, horizontalDpi, verticalDpi, height, 1)
}

/** Java's block for runBlocking: runs setPrintAreaTask on the printer; completion is always null. */
class SetPrintAreaTask(
    private val printer: CpclPrinter,
    private val horizontalDpi: Int,
    private val verticalDpi: Int,
    private val height: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = setPrintAreaTask(printer, horizontalDpi, verticalDpi, height)
}
