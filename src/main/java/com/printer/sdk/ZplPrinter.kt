package com.printer.sdk

import android.graphics.Bitmap
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import com.printer.sdk.protocol.zpl.ZPLCommandGenerator
import com.printer.sdk.util.ImageProcessor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * ZPL printer implementation.
 */
class ZplPrinter(
    connection: PrinterConnection,
) {
    /**
     * Every command goes through this single session, and getConnection exposes the connection it
     * holds.
     */
    private val session = PrinterSession(connection)
    /**
     * Public, so callers can build command bytes directly. Bytes built that way bypass the session
     * and languageEncode.
     */
    val generator = ZPLCommandGenerator()
    /**
     * Used only by printText, so it affects text fields alone. Other commands are built without an
     * encoding.
     */
    private var languageEncode: String = "GBK"

    /**
     * Clean missed hits and label task
     * @return
     */
    suspend fun cleanMissedHitsTask() = session.write(generator.cleanMissedHitsTask())

    /**
     * Sets a comment.
     * @param comment
     * @return
     */
    suspend fun comment(comment: String) = session.write(generator.comment(comment))

    /**
     * Moves label forward to the cutter. To be issued as the last command right before END command.
     * @param cutter
     * @return
     */
    suspend fun cutPaper(cutter: Boolean = false) = session.write(generator.cutPaper(cutter))

    /**
     * Sets the width of the line and defines the box parameters.
     * @param width
     * @param height
     * @param thickness
     * @param lineColor
     * @param rounding
     * @return
     */
    suspend fun drawBox(width: Int, height: Int, thickness: Int, lineColor: Char = 'B', rounding: Int = 0) = session.write(generator.drawBox(width, height, thickness, lineColor, rounding))

    /**
     * Sets the width of a circle in dots.
     * @param diameter
     * @param thickness
     * @param lineColor
     * @return
     */
    suspend fun drawCircle(diameter: Int, thickness: Int, lineColor: Char = 'B') = session.write(generator.drawCircle(diameter, thickness, lineColor))

    /**
     * Sets the orientation of the diagonal line.
     * @param width
     * @param height
     * @param thickness
     * @param lineColor
     * @param orientation
     * @return
     */
    suspend fun drawDiagonalLine(width: Int, height: Int, thickness: Int, lineColor: Char = 'B', orientation: Char = 'R') = session.write(generator.drawDiagonalLine(width, height, thickness, lineColor, orientation))

    /**
     * Defines the data to be printed.
     * @param data
     * @return
     */
    suspend fun fieldData(data: String) = session.write(generator.fieldData(data))

    /**
     * Indicates the termination of a field description.
     * @return
     */
    suspend fun fieldSeparator() = session.write(generator.fieldSeparator())

    /**
     * Firmware version.
     * @return
     */
    suspend fun getFirmwareVersion() = session.writeThenRead(generator.getFirmwareVersion(), 2000L) { data: ByteArray ->
        String(data, Charsets.UTF_8).trim()
    }

    /**
     * Queries the serial number.
     * @return
     */
    suspend fun getSerialNumber() = session.writeThenRead(generator.getSerialNumber(), 2000L) { data: ByteArray ->
        String(data, Charsets.UTF_8).trim()
    }

    /**
     * Query status.
     * @return
     */
    suspend fun getStatus() = session.writeThenRead(generator.getStatus(), 2000L) { data: ByteArray ->
        generator.parseStatus(data)
    }

    /**
     * Sends the end-of-format command.
     * @return
     */
    suspend fun print() = session.write(generator.end())

    /**
     * Sets barcode
     * @param x
     * @param y
     * @param typeBar
     * @param narrow
     * @param orientation
     * @param height
     * @param readable
     * @param data
     * @return
     */
    suspend fun printBarcode(x: Int, y: Int, typeBar: Int, narrow: Int, orientation: Char, height: Int, readable: Boolean, data: String) = session.write(generator.printBarcode(x, y, typeBar, narrow, orientation, height, readable, data))

    /**
     * Prints a monochrome image.
     * @param bitmap
     * @param x
     * @param y
     * @param optionImage
     * @return
     */
    suspend fun printImage(bitmap: Bitmap, x: Int = 0, y: Int = 0, optionImage: ImageOptions = ImageOptions()): Result<Unit> {
        // The try covers processing, command building and the write, so callers get a Result
        // instead of an exception for these failures.
        return try {
            // Resizing and monochrome conversion are CPU work, so they run on Dispatchers.Default
            // instead of the caller's dispatcher. The resized bitmap and its data are returned
            // together so the size sent always matches the converted pixels.
            val (resizedBitmap, imageData) = withContext(Dispatchers.Default) {
                // With no maxWidth the input bitmap is used at its own size.
                val resized = optionImage.maxWidth?.let { ImageProcessor.resizeBitmap(bitmap, it) } ?: bitmap
                resized to ImageProcessor.bitmapToMonochrome(
                    resized,
                    optionImage.threshold,
                    optionImage.ditheringAlgorithm,
                    false,
                )
            }
            // Width and height come from the resized bitmap, not the input. Sizing the command
            // from the input would misdescribe imageData whenever maxWidth shrank it.
            session.write(generator.setImage(imageData, x, y, resizedBitmap.width, resizedBitmap.height, optionImage))
        } catch (e: CancellationException) {
            // A cancelled caller is an IllegalStateException too; it keeps propagating.
            throw e
        } catch (e: IllegalStateException) {
            // This catch must stay before the generic Exception catch, since the first matching
            // clause wins. Otherwise these failures would be reported as communication errors. A
            // null message falls back to a fixed text.
            Result.Failure(PrinterError.UnsupportedOperationError(e.message ?: "Image processing failed", cause = e))
        } catch (e: Exception) {
            // Any other exception thrown while processing or building the command becomes a
            // CommunicationError, whatever its source.
            Result.Failure(PrinterError.CommunicationError("Failed to build image command: ${e.message}", cause = e))
        }
    }

    /**
     * Sets PRN template
     * @param templateData
     * @return
     */
    suspend fun printPRNTemplate(templateData: String) = session.write(generator.printPRNTemplate(templateData))

    /**
     * Prints a QR code.
     * @param x
     * @param y
     * @param orientation
     * @param model
     * @param magnification
     * @param data
     * @return
     */
    suspend fun printQRcode(x: Int, y: Int, orientation: Char, model: Int, magnification: Int, data: String) = session.write(generator.printQRcode(x, y, orientation, model, magnification, data))

    /**
     * Sets the quantity of labels to print.
     * @param quantity
     * @param everyLabel
     * @param feedCut
     * @param onDemand
     * @return
     */
    suspend fun printQuantity(quantity: Int, everyLabel: Int = 0, feedCut: Int = 0, onDemand: Char = 'N') = session.write(generator.printQuantity(quantity, everyLabel, feedCut, onDemand))

    /**
     * Sets text
     * @param x
     * @param y
     * @param font
     * @param orientation
     * @param height
     * @param width
     * @param text
     * @return
     */
    suspend fun printText(x: Int, y: Int, font: Int, orientation: Char, height: Int, width: Int, text: String) = session.write(generator.printText(x, y, font, orientation, height, width, text, languageEncode))

    /**
     * Read RFID data.
     * @param memPage
     * @param startAddress
     * @param amount
     * @return
     */
    suspend fun readRFID(memPage: Int, startAddress: Int, amount: Int) = session.writeThenRead(generator.readRFID(memPage, startAddress, amount), 2000L) { data: ByteArray ->
        data
    }

    /**
     * Print self-test.
     * @return
     */
    suspend fun selfTest() = session.write(generator.selfTest())

    /**
     * Defines an independent field orientation within a label format.
     * @param orientation
     * @param justification
     * @return
     */
    suspend fun setFieldOrientation(orientation: Char = 'N', justification: Char = 'L') = session.write(generator.setFieldOrientation(orientation, justification))

    /**
     * Changes the starting position for all fields until the next field origin is triggered.
     * @param x
     * @param y
     * @return
     */
    suspend fun setFieldOrigin(x: Int, y: Int) = session.write(generator.setFieldOrigin(x, y))

    /**
     * Change home position
     * @param x
     * @param y
     * @return
     */
    suspend fun setLabelHome(x: Int, y: Int) = session.write(generator.setLabelHome(x, y))

    /**
     * Sets the label length.
     * @param pixels
     * @return
     */
    suspend fun setLabelLength(pixels: Int) = session.write(generator.setLabelLength(pixels))

    /**
     * Sets the label shift.
     * @param shift
     * @return
     */
    suspend fun setLabelShift(shift: Int) = session.write(generator.setLabelShift(shift))

    /**
     * Encoding language
     * @param language
     * @return
     */
    suspend fun setLanguageEncode(language: String): Result<Unit> {
        // Only stored locally and nothing is sent to the printer. It takes effect on the next
        // printText call. The name is not checked here, so a bad encoding shows up only when text
        // is built.
        languageEncode = language

        // Always reports success, because no I/O happens.
        return Result.Success(Unit)
    }

    /**
     * Specifies the darkness of print.
     * @param value
     * @return
     */
    suspend fun setPrintDarkness(value: Int) = session.write(generator.setPrintDarkness(value))

    /**
     * Sets the print speed for the printer.
     * @param speed TPH
     * @return Result
     */
    suspend fun setPrintSpeed(speed: Int) = session.write(generator.setPrintSpeed(speed))

    /**
     * Setup printer print width
     * @param width
     * @return
     */
    suspend fun setPrintWidth(width: Int) = session.write(generator.setPrintWidth(width))

    /**
     * Sets the printer model.
     * @param model
     * @return
     */
    suspend fun setPrinterModel(model: String) = session.write(generator.setPrinterModel(model))

    /**
     * Sets task id
     * @param id
     * @return
     */
    suspend fun setTaskId(id: Int) = session.write(generator.setTaskId(id))

    /**
     * Initiates label format.
     * @return
     */
    suspend fun start() = session.write(generator.start())

    /**
     * Write RFID data.
     * @param memPage
     * @param startAddress
     * @param data
     * @return
     */
    @Throws(IOException::class)
    suspend fun writeRFID(memPage: Int, startAddress: Int, data: ByteArray) = session.write(generator.writeRFID(memPage, startAddress, data))

    /**
     * connection
     * @return
     */
    fun getConnection(): PrinterConnection = session.connection

    /**
     * Prints a raw monochrome bitmap directly.
     */
    suspend fun printImage(
        bitmapBuffer: ByteArray,
        width: Int,
        height: Int,
        x: Int = 0,
        y: Int = 0,
        optionImage: ImageOptions = ImageOptions(),
    ): Result<Unit> {
        // This overload does no resizing or conversion. bitmapBuffer is passed to setImage as is,
        // and width and height must describe it, since nothing here checks its length against
        // them.
        return try {
            session.write(generator.setImage(bitmapBuffer, x, y, width, height, optionImage))
        } catch (e: IllegalStateException) {
            // Kept before the Exception catch for the same reason as in the Bitmap overload, so
            // both overloads report failures the same way.
            Result.Failure(PrinterError.UnsupportedOperationError(e.message ?: "Image processing failed", cause = e))
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to build image command: ${e.message}", cause = e))
        }
    }
}
