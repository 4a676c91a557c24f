package app.printer

import com.printer.sdk.CpclPrinter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun printerOperation(mode: Int, printer: CpclPrinter): Any {
    // Any mode other than 0 or 1 prints, so an unexpected mode triggers a print.
    return when (mode) {
        0 -> printer.form()
        1 -> printer.getStatus()
        else -> printer.print()
    }
}

/** Java's block for runBlocking: runs printerOperation on the printer; completion is always null. */
class PrinterOperation(private val printer: CpclPrinter, completion: Continuation<*>?, private val mode: Int) :
    suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = printerOperation(mode, printer)
}
