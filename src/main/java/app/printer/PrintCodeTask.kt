package app.printer

import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.TextOptions

suspend fun printCodeTask(mode: Int, printer: CpclPrinter, content: String, x: Int, y: Int, options: Any): Any {
    // The options type must match the mode: QRCodeOptions for 0 and TextOptions otherwise, or the
    // cast throws.
    return when (mode) {
        0 -> printer.printQRCode(content, x, y, options as QRCodeOptions)
        else -> printer.printText(content, x, y, options as TextOptions)
    }
}
