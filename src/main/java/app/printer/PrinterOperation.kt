package app.printer

import com.printer.sdk.CpclPrinter

suspend fun printerOperation(mode: Int, printer: CpclPrinter): Any {
    // Any mode other than 0 or 1 prints, so an unexpected mode triggers a print.
    return when (mode) {
        0 -> printer.form()
        1 -> printer.getStatus()
        else -> printer.print()
    }
}
