package app.printer

import com.printer.sdk.CpclPrinter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun setPrintAreaTask(
    printer: CpclPrinter,
    topRaw: Int,
    bottomRaw: Int,
    leftRaw: Int
): Any {
    // Raw values pass through unscaled; the first and last arguments are always 0 and 1.
    return printer.setPrintArea(0, topRaw, bottomRaw, leftRaw, 1)
}

/** Java's block for runBlocking: runs setPrintAreaTask on the printer; completion is always null. */
class SetPrintAreaTask(
    private val printer: CpclPrinter,
    private val topRaw: Int,
    private val bottomRaw: Int,
    private val leftRaw: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any = setPrintAreaTask(printer, topRaw, bottomRaw, leftRaw)
}
