package com.printer.sdk

import android.graphics.Bitmap
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.Result
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.protocol.cpcl.CPCLCommandGenerator
import com.printer.sdk.util.ImageProcessor

/**
 * CPCL printer: each method builds one command with the generator and hands it to the session. A label is
 * "! 0 200 200 height 1", its content, then FORM and PRINT.
 */
class CpclPrinter(connection: PrinterConnection) {
    private val session = PrinterSession(connection)
    private val generator = CPCLCommandGenerator()

    suspend fun setPrintArea(offset: Int, horizontalDpi: Int, verticalDpi: Int, height: Int, count: Int) =
        session.write(generator.setPrintArea(offset, horizontalDpi, verticalDpi, height, count))

    suspend fun printBarcode(content: String, type: BarcodeType, x: Int, y: Int, options: BarcodeOptions) =
        session.write(generator.setBarcode(content, type, x, y, options))

    suspend fun printQRCode(content: String, x: Int, y: Int, options: QRCodeOptions) =
        session.write(generator.setQRCode(content, x, y, options))

    suspend fun printText(text: String, x: Int, y: Int, options: TextOptions) =
        session.write(generator.setText(text, x, y, options, "GBK"))

    /**
     * CG data is one bit a dot, 1 black. A failed LZO compression (IllegalStateException) comes back as an
     * UnsupportedOperationError, so the caller can send the image again uncompressed.
     */
    suspend fun printImage(bitmap: Bitmap, x: Int, y: Int, options: ImageOptions): Result<Unit> = try {
        val processed = options.maxWidth?.let { ImageProcessor.resizeBitmap(bitmap, it) } ?: bitmap
        val imageData = ImageProcessor.bitmapToMonochrome(processed, options.threshold, options.ditheringAlgorithm)
        session.write(generator.setImage(imageData, x, y, processed.width, processed.height, options))
    } catch (e: IllegalStateException) {
        Result.Failure(PrinterError.UnsupportedOperationError(e.message ?: "Image processing failed", e))
    } catch (e: Exception) {
        Result.Failure(PrinterError.CommunicationError("Failed to build image command: ${e.message}", e))
    }

    suspend fun drawBox(x0: Int, y0: Int, x1: Int, y1: Int, width: Int) = session.write(generator.drawBox(x0, y0, x1, y1, width))

    suspend fun drawLine(x0: Int, y0: Int, x1: Int, y1: Int, width: Int) = session.write(generator.drawLine(x0, y0, x1, y1, width))

    suspend fun setAlign(align: TextAlign) = session.write(generator.setAlign(align))

    suspend fun form() = session.write(generator.form())

    suspend fun print() = session.write(generator.print())

    /** Sends 1B 68 and parses the one status byte the printer answers. */
    suspend fun getStatus(): Result<PrinterStatus> =
        session.writeThenRead(generator.getStatus(), 2000L) { generator.parseStatus(it) }
}
