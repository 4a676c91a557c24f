/*
 * Exposes TSPL label-printer operations as suspend functions over a single PrinterSession built
 * from the given connection. Each method asks TSPLCommandGenerator for the command and passes it
 * to the session, so commands reach the printer in the order the methods are awaited. getStatus is
 * the only method that also reads a reply, which generator.parseStatus turns into the result. The
 * Bitmap form of printImage converts the picture to monochrome data first and turns exceptions
 * into Result.Failure values. Text methods pass an encoding held in the companion object, which
 * setEncoding changes for every instance at once.
 */
package com.printer.sdk

import android.graphics.Bitmap
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.Result
import com.printer.sdk.model.TextOptions
import com.printer.sdk.protocol.tspl.TSPLCommandGenerator
import com.printer.sdk.protocol.tspl.TSPLCommandGenerator.FontType
import com.printer.sdk.util.ImageProcessor

class TsplPrinter(connection: PrinterConnection) {
    /**
     * The session owns the connection, and the public connection property reads it back from the
     * session rather than from the constructor parameter.
     */
    private val session = PrinterSession(connection)
    /**
     * Public, so callers can reach the same generator the printer methods use.
     */
    val generator = TSPLCommandGenerator()
    val connection: PrinterConnection
        get() = session.connection

    suspend fun backFeed(dots: Int) = session.write(generator.backFeed(dots))

    suspend fun clear() = session.write(generator.clear())

    suspend fun cutPaper() = session.write(generator.cutPaper())

    suspend fun drawBar(x: Int, y: Int, width: Int, height: Int) =
        session.write(generator.drawBar(x, y, width, height))

    suspend fun drawBox(x: Int, y: Int, width: Int, height: Int, thickness: Int) =
        session.write(generator.drawBox(x, y, width, height, thickness))

    suspend fun drawCircle(x: Int, y: Int, diameter: Int, thickness: Int) =
        session.write(generator.drawCircle(x, y, diameter, thickness))

    suspend fun drawEllipse(x: Int, y: Int, width: Int, height: Int, thickness: Int) =
        session.write(generator.drawEllipse(x, y, width, height, thickness))

    suspend fun erase(x: Int, y: Int, width: Int, height: Int) =
        session.write(generator.erase(x, y, width, height))

    suspend fun feedPaper(dots: Int) = session.write(generator.feedPaper(dots))

    suspend fun formFeed() = session.write(generator.formFeed())

    /**
     * Uses writeThenRead instead of write, passing 2000L and a lambda that hands the bytes read
     * back to generator.parseStatus, so the reply is parsed by the same generator that built the
     * request.
     */
    suspend fun getStatus() =
        session.writeThenRead(generator.getStatus(), 2000L) {
            generator.parseStatus(it)
        }

    suspend fun home() = session.write(generator.home())

    suspend fun limitFeed(dots: Int) = session.write(generator.limitFeed(dots))

    /**
     * Sends one copy by default; the copy count goes to the generator unchanged.
     */
    suspend fun print(copies: Int = 1) = session.write(generator.print(copies))

    /**
     * Parameters are forwarded by name to setBarcode, so the public name content becomes the
     * generator's data argument.
     */
    suspend fun printBarcode(
        content: String,
        type: BarcodeType,
        x: Int = 0,
        y: Int = 0,
        options: BarcodeOptions = BarcodeOptions()
    ) = session.write(
        generator.setBarcode(
            data = content,
            type = type,
            x = x,
            y = y,
            options = options
        )
    )

    /**
     * Arguments are forwarded positionally in declaration order, so reordering parameters here or
     * in the generator would silently swap values.
     */
    suspend fun printDataMatrix(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        rotation: Int,
        cellSize: Int,
        mode: Int,
        content: String
    ) = session.write(generator.printDataMatrix(x, y, width, height, rotation, cellSize, mode, content))

    /**
     * Returns Result<Unit> explicitly because, unlike the single-expression wrappers, failures
     * while building the command are caught here and reported as Result.Failure.
     */
    suspend fun printImage(
        bitmap: Bitmap,
        x: Int = 0,
        y: Int = 0,
        options: ImageOptions = ImageOptions()
    ): Result<Unit> = try {
        // Without maxWidth the original bitmap is used; with maxWidth, a null from resizeBitmap
        // also falls back to the original, so processed is never null.
        val processed = options.maxWidth?.let { ImageProcessor.resizeBitmap(bitmap, it) ?: bitmap } ?: bitmap
        // The monochrome data comes from processed, not bitmap, so the width and height passed to
        // setImage below match the data after any resize.
        val imageData = ImageProcessor.bitmapToMonochrome(
            processed,
            options.threshold,
            options.ditheringAlgorithm,
            invert = true
        )
        val command = generator.setImage(
            imageData = imageData,
            width = processed.width,
            height = processed.height,
            x = x,
            y = y,
            options = options
        )
        // The session result becomes the function result; only exceptions thrown inside the try
        // are converted.
        session.write(command)
    } catch (e: IllegalStateException) {
        Result.Failure(
            PrinterError.UnsupportedOperationError(
                e.message ?: "Image processing failed",
                e
            )
        )
    } catch (e: Exception) {
        Result.Failure(
            PrinterError.CommunicationError(
                "Failed to build image command: ${e.message}",
                e
            )
        )
    }

    /**
     * Skips resizing and monochrome conversion: data goes to setImage unchanged with the caller's
     * widthPx and heightPx, with the same two-level exception mapping as the Bitmap form.
     */
    suspend fun printImage(
        data: ByteArray,
        widthPx: Int,
        heightPx: Int,
        x: Int = 0,
        y: Int = 0,
        options: ImageOptions = ImageOptions()
    ): Result<Unit> = try {
        val command = generator.setImage(
            imageData = data,
            width = widthPx,
            height = heightPx,
            x = x,
            y = y,
            options = options
        )
        session.write(command)
    } catch (e: IllegalStateException) {
        Result.Failure(
            PrinterError.UnsupportedOperationError(
                e.message ?: "Image processing failed",
                e
            )
        )
    } catch (e: Exception) {
        Result.Failure(
            PrinterError.CommunicationError(
                "Failed to build image command: ${e.message}",
                e
            )
        )
    }

    suspend fun printMaxiCode(
        x: Int,
        y: Int,
        mode: Int,
        clazz: Int,
        country: Int,
        post: String,
        lm: String,
        message: String
    ) = session.write(generator.printMaxiCode(x, y, mode, clazz, country, post, lm, message))

    /**
     * options defaults to an empty list and is passed to the generator as given; content comes
     * last, so callers using defaults must name it.
     */
    suspend fun printPDF417(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        rotation: Int,
        options: List<String> = emptyList(),
        content: String
    ) = session.write(generator.printPDF417(x, y, width, height, rotation, options, content))

    suspend fun printQRCode(
        content: String,
        x: Int = 0,
        y: Int = 0,
        options: QRCodeOptions = QRCodeOptions()
    ) = session.write(
        generator.setQRCode(
            data = content,
            x = x,
            y = y,
            options = options
        )
    )

    /**
     * encoding is read from the companion at each call, so a setEncoding on any instance changes
     * how later text is encoded here.
     */
    suspend fun printText(
        text: String,
        x: Int = 0,
        y: Int = 0,
        options: TextOptions = TextOptions()
    ) = session.write(
        generator.setText(
            text = text,
            x = x,
            y = y,
            options = options,
            encoding = encoding
        )
    )

    /**
     * Defaults are FONT_4, rotation 0 and multiplication 1 on both axes; the public names type,
     * xMultiplication and yMultiplication map to fontType, xMul and yMul.
     */
    suspend fun printTextBlock(
        text: String,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        type: FontType = FontType.FONT_4,
        rotation: Int = 0,
        xMultiplication: Int = 1,
        yMultiplication: Int = 1
    ) = session.write(
        generator.printTextBlock(
            text = text,
            x = x,
            y = y,
            width = width,
            height = height,
            fontType = type,
            rotation = rotation,
            xMul = xMultiplication,
            yMul = yMultiplication,
            encoding = encoding
        )
    )

    /**
     * Like printTextBlock without a box width and height, and the font type has no default here.
     */
    suspend fun printTextWithFont(
        text: String,
        x: Int,
        y: Int,
        type: FontType,
        rotation: Int = 0,
        xMultiplication: Int = 1,
        yMultiplication: Int = 1
    ) = session.write(
        generator.printTextWithFont(
            text = text,
            x = x,
            y = y,
            fontType = type,
            rotation = rotation,
            xMul = xMultiplication,
            yMul = yMultiplication,
            encoding = encoding
        )
    )

    suspend fun printWaterMark(value: Int) =
        session.write(generator.printWaterMark(value))

    suspend fun putPcx(x: Int, y: Int, name: String) =
        session.write(generator.putPcx(x, y, name))

    suspend fun reverse(x: Int, y: Int, width: Int, height: Int) =
        session.write(generator.reverse(x, y, width, height))

    suspend fun selfTest() =
        session.write(generator.selfTest())

    suspend fun setBlackMark(mark: Int, offset: Int = 0) =
        session.write(generator.setBlackMark(mark, offset))

    suspend fun setBlackMarkPosition(position: Int) =
        session.write(generator.setBlackMarkPosition(position))

    suspend fun setBold(level: Int) =
        session.write(generator.setBold(level))

    suspend fun setCodePage(page: String) =
        session.write(generator.setCodePage(page))

    suspend fun setDensity(density: Int) =
        session.write(generator.setDensity(density))

    suspend fun setDirection(direction: Int) =
        session.write(generator.setDirection(direction))

    /**
     * Sends nothing to the printer; it only replaces the shared companion value used by printText,
     * printTextBlock and printTextWithFont on every instance.
     */
    fun setEncoding(encoding: String) {
        TsplPrinter.encoding = encoding
    }

    suspend fun setGap(distance: Int, offset: Int = 0) =
        session.write(generator.setGap(distance, offset))

    suspend fun setOffset(offset: Int) =
        session.write(generator.setOffset(offset))

    suspend fun setReference(x: Int, y: Int) =
        session.write(generator.setReference(x, y))

    suspend fun setSize(width: Int, height: Int) =
        session.write(generator.setSize(width, height))

    suspend fun setSpeed(speed: Int) =
        session.write(generator.setSpeed(speed))

    suspend fun sound(level: Int, interval: Int) =
        session.write(generator.sound(level, interval))


    /**
     * Holds state shared by all instances; encoding starts as GBK until setEncoding replaces it.
     */
    companion object{
        // Text encoding shared by all printer instances
        private var encoding = "GBK"
    }
}
