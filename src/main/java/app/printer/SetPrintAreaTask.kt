package app.printer

import com.printer.sdk.CpclPrinter

suspend fun setPrintAreaTask(
    printer: CpclPrinter,
    topRaw: Int,
    bottomRaw: Int,
    leftRaw: Int
): Any {
    // Raw values pass through unscaled; the first and last arguments are always 0 and 1.
    return printer.setPrintArea(0, topRaw, bottomRaw, leftRaw, 1)
}
