/*
 * Sets text alignment on the printer and returns the SDK's result.
 */
package app.printer

import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.TextAlign

suspend fun setTextAlignTask(printer: CpclPrinter, align: TextAlign): Any {
    return printer.setAlign(align)
}
