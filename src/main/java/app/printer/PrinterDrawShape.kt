/*
 * Draws a box for mode 0, otherwise a line, between (x0, y0) and (x1, y1).
 */
package app.printer

import com.printer.sdk.CpclPrinter

suspend fun printerDrawShape(
    mode: Int,
    printer: CpclPrinter,
    x0: Int,
    y0: Int,
    x1: Int,
    y1: Int
): Any {
    return when (mode) {
        0 -> printer.drawBox(x0, y0, x1, y1, 1)
        else -> printer.drawLine(x0, y0, x1, y1, 1)
    }
}
