package app.printer

import com.printer.sdk.CpclPrinter
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType

suspend fun printBarcodeTask(
    printer: CpclPrinter,
    content: String,
    type: BarcodeType,
    x: Int,
    y: Int,
    options: BarcodeOptions
): Any {
    // Arguments pass straight through, and nothing here validates content or coordinates.
    return printer.printBarcode(content, type, x, y, options)
}
