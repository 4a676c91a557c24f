/*
 * Wraps one printer connection as suspend calls. Each call builds ESC command bytes with
 * ESCCommandGenerator, sends them through a PrinterSession and reports the outcome as a Result.
 * The image methods first scale Bitmaps and convert them to monochrome with ImageProcessor, then
 * build the command. Exchanges that need several writes and reads, such as tables, status queries
 * and print-result polling, run inside a single session.run block so they stay together. An
 * optional background coroutine polls the same session for miss-print frames, decodes them from a
 * byte buffer and passes them to a listener until it is cancelled or the connection drops.
 */
package com.printer.sdk

import android.graphics.Bitmap
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.MissPrintEvent
import com.printer.sdk.model.MissPrintListener
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.Result
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.protocol.esc.ESCCommandGenerator
import com.printer.sdk.util.ImageProcessor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Every operation goes through the private session built from the given connection, so callers
 * never touch the connection directly for I/O.
 */
class EscPrinter(connection: PrinterConnection) {
    /**
     * All writes, reads and write-then-read exchanges below go through this session, including the
     * miss-print poller's reads.
     */
    private val session = PrinterSession(connection)
    val connection: PrinterConnection
        get() = session.connection

    val generator = ESCCommandGenerator()
    /**
     * SupervisorJob keeps one failed poller from cancelling the scope. Dispatchers.IO runs the
     * blocking 1000 ms reads off the caller's thread.
     */
    private val missPrintScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the current poller so that setMissPrintListener and stopMissPrintListener can cancel
     * it; it is null until a listener is set.
     */
    private var missPrintJob: Job? = null
    suspend fun initialize(): Result<Unit> = session.write(generator.initialize())

    /**
     * The text is encoded with the companion-level encoding, which is shared by every EscPrinter
     * and changed with setEncoding.
     */
    suspend fun printText(text: String, options: TextOptions = TextOptions()): Result<Unit> =
        session.write(generator.setText(text, options, encoding))

    suspend fun printImage(bitmap: Bitmap, options: ImageOptions = ImageOptions()): Result<Unit> {
        return try {
            // A null maxWidth means no scaling. If resizeBitmap returns null, the unscaled bitmap
            // is used instead of failing.
            val scaledBitmap = if (options.maxWidth != null) {
                ImageProcessor.resizeBitmap(bitmap, options.maxWidth) ?: bitmap
            } else {
                bitmap
            }

            // The scaled bitmap's width and height go to setImage below, so the generator sizes
            // the command to the converted data rather than to the input bitmap.
            val monochromeData = ImageProcessor.bitmapToMonochrome(
                scaledBitmap,
                options.threshold,
                options.ditheringAlgorithm
            )

            val commandData = generator.setImage(
                monochromeData,
                scaledBitmap.width,
                scaledBitmap.height,
                options
            )

            session.write(commandData)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            Result.Failure(
                PrinterError.UnsupportedOperationError(
                    e.message ?: "Image processing failed",
                    e
                )
            )
        } catch (e: Exception) {
            // Any other exception thrown while converting or building is reported as a
            // CommunicationError that carries the cause. Write failures arrive as a Result from
            // session.write and are not exceptions.
            Result.Failure(PrinterError.CommunicationError("Failed to build image command: ${e.message}", e))
        }
    }

    /**
     * Overload for data already converted to monochrome. The bytes must match the given width and
     * height in the layout that bitmapToMonochrome produces, because no conversion or check
     * happens here.
     */
    suspend fun printImage(
        monochromeData: ByteArray,
        width: Int,
        height: Int,
        options: ImageOptions = ImageOptions()
    ): Result<Unit> {
        return try {
            val commandData = generator.setImage(monochromeData, width, height, options)
            session.write(commandData)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            Result.Failure(
                PrinterError.UnsupportedOperationError(
                    e.message ?: "Image processing failed",
                    e
                )
            )
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to build image command: ${e.message}", e))
        }
    }

    suspend fun printTwoColorImage(
        blackBitmap: Bitmap,
        redBitmap: Bitmap,
        options: ImageOptions = ImageOptions()
    ): Result<Unit> {
        return try {
            // Both bitmaps are scaled to the same maxWidth. If their aspect ratios differ, their
            // heights differ and the check below rejects them.
            val scaledBlack = if (options.maxWidth != null) {
                ImageProcessor.resizeBitmap(blackBitmap, options.maxWidth) ?: blackBitmap
            } else {
                blackBitmap
            }

            val scaledRed = if (options.maxWidth != null) {
                ImageProcessor.resizeBitmap(redBitmap, options.maxWidth) ?: redBitmap
            } else {
                redBitmap
            }

            // The sizes are compared after scaling and before any conversion. For example, 400x300
            // black with 400x200 red returns InvalidParameterError and nothing is sent.
            if (scaledBlack.width != scaledRed.width || scaledBlack.height != scaledRed.height) {
                return Result.Failure(
                    PrinterError.InvalidParameterError("Black and red bitmaps must have the same dimensions")
                )
            }

            val blackData = ImageProcessor.bitmapToMonochrome(
                scaledBlack,
                options.threshold,
                options.ditheringAlgorithm
            )

            val redData = ImageProcessor.bitmapToMonochrome(
                scaledRed,
                options.threshold,
                options.ditheringAlgorithm
            )

            // Only the black bitmap's size is passed, which is valid because the check above
            // guarantees the red bitmap has the same size.
            val commandData = generator.printTwoColorImage(
                blackData,
                redData,
                scaledBlack.width,
                scaledBlack.height
            )
            session.write(commandData)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            Result.Failure(
                PrinterError.UnsupportedOperationError(
                    e.message ?: "Image processing failed",
                    e
                )
            )
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to build two-color image command: ${e.message}", e))
        }
    }

    /**
     * Raw-data overload with no size check and no try block, so an exception from the generator
     * reaches the caller.
     */
    suspend fun printTwoColorImage(
        blackData: ByteArray,
        redData: ByteArray,
        width: Int,
        height: Int
    ): Result<Unit> {
        return session.write(generator.printTwoColorImage(blackData, redData, width, height))
    }

    suspend fun printBarcode(
        content: String,
        type: BarcodeType,
        options: BarcodeOptions = BarcodeOptions()
    ): Result<Unit> = session.write(generator.setBarcode(content, type, options))

    suspend fun printQRCode(
        content: String,
        options: QRCodeOptions = QRCodeOptions()
    ): Result<Unit> = session.write(generator.setQRCode(content, options))

    suspend fun printPDF417(
        content: String,
        columns: Int,
        rows: Int,
        errorLevel: Int,
        moduleWidth: Int,
        moduleHeight: Int,
        dataWidth: Int,
        dataHeight: Int
    ): Result<Unit> {
        // The arguments are reordered: the generator takes errorLevel before columns and rows.
        return session.write(
            generator.setPDF417(content, errorLevel, columns, rows, moduleWidth, moduleHeight, dataWidth, dataHeight)
        )
    }

    /**
     * Sends the reset bytes, then one write per row in list order, all in one session.run block.
     * The first failed write is returned at once, and rows already written stay sent. An empty
     * list sends only the reset.
     */
    suspend fun printTable(data: List<List<ESCCommandGenerator.TableColumn>>): Result<Unit> = session.run { conn ->
        val resetResult = conn.write(generator.resetTextFormatting())
        if (resetResult is Result.Failure) return@run resetResult

        for (rowColumns in data) {
            val rowResult = conn.write(generator.printTableRow(rowColumns))
            if (rowResult is Result.Failure) return@run rowResult
        }

        Result.Success(Unit)
    }

    suspend fun feedPaper(lines: Int = 1): Result<Unit> = session.write(generator.feedPaper(lines))

    suspend fun cutPaper(partial: Boolean = false): Result<Unit> = session.write(generator.cutPaper(partial))

    suspend fun setAlignment(align: TextAlign): Result<Unit> = session.write(generator.setAlignment(align))

    suspend fun setFontStyle(bold: Boolean = false, underline: Boolean = false, italic: Boolean = false): Result<Unit> {
        // Font B is always off, and bold is passed to the generator as emphasized.
        return session.write(generator.setFontStyle(fontB = false, emphasized = bold, underline = underline))
    }

    suspend fun setFontMultiplier(widthScale: Int = 0, heightScale: Int = 0): Result<Unit> {
        return session.write(generator.setFontMultiplier(widthScale, heightScale))
    }

    suspend fun setLineSpacing(spacing: Int): Result<Unit> = session.write(generator.setLineSpacing(spacing))

    suspend fun setLeftMargin(margin: Int): Result<Unit> = session.write(generator.setLeftMargin(margin))

    suspend fun setReversePrinting(enabled: Boolean): Result<Unit> {
        return session.write(generator.setReversePrinting(enabled))
    }

    suspend fun setAntiSkipPrinting(enabled: Boolean): Result<Unit> {
        return session.write(generator.setAntiSkipPrinting(enabled))
    }

    suspend fun setPrintEndSwitch(enabled: Boolean): Result<Unit> {
        return session.write(generator.setPrintEndSwitch(enabled))
    }

    /**
     * The default charset is read from the shared encoding at call time, so a later setEncoding
     * changes it.
     */
    suspend fun printPageModeText(content: String, charset: String = encoding): Result<Unit> {
        return session.write(generator.setPageModeText(content, charset))
    }

    suspend fun drawPageLine(startX: Int, startY: Int, endX: Int, endY: Int, width: Int): Result<Unit> {
        return session.write(
            generator.drawPageLine(startX, startY, endX, endY, width)
        )
    }

    suspend fun drawPageRectangle(x: Int, y: Int, width: Int, height: Int, lineWidth: Int): Result<Unit> {
        return session.write(
            generator.drawPageRectangle(x, y, width, height, lineWidth)
        )
    }

    suspend fun setPageMode(): Result<Unit> = session.write(generator.setPageMode())

    suspend fun setStandardMode(): Result<Unit> = session.write(generator.setStandardMode())

    suspend fun printPageModeData(): Result<Unit> = session.write(generator.printPageModeData())

    suspend fun clearPageModeData(): Result<Unit> = session.write(generator.clearPageModeData())

    suspend fun setPageModePrintArea(x: Int, y: Int, width: Int, height: Int): Result<Unit> {
        return session.write(
            generator.setPageModePrintArea(x, y, width, height)
        )
    }

    suspend fun setPageModePrintDirection(
        direction: ESCCommandGenerator.PageModeDirection
    ): Result<Unit> = session.write(generator.setPageModePrintDirection(direction))

    suspend fun setPageModeAbsolutePosition(x: Int, y: Int): Result<Unit> {
        return session.write(generator.setPageModeAbsolutePosition(x, y))
    }

    suspend fun setPrintTaskId(taskId: Int): Result<Unit> {
        // Rejects 0, negative values and anything above 9999 before any bytes are written.
        if (taskId !in 1..9999) {
            return Result.Failure(PrinterError.InvalidParameterError("Task ID must be between 1 and 9999"))
        }
        return session.write(generator.setPrintTaskId(taskId))
    }

    suspend fun checkMissPrintEnd(): Result<Unit> {
        return session.write(generator.checkMissPrintEnd())
    }

    suspend fun cleanMissPrintData(): Result<Unit> {
        return session.write(generator.cleanMissPrintData())
    }

    fun setMissPrintListener(listener: MissPrintListener?) {
        // The previous poller is cancelled first, so at most one poller started here reads at a
        // time. Passing null only stops polling.
        missPrintJob?.cancel()
        if (listener == null) {
            return
        }
        // The loop ends quietly on cancellation or once isConnected() is false; no event is sent
        // when the connection drops.
        missPrintJob = missPrintScope.launch {
            // The buffer lives as long as this job, so a frame split across two reads is finished
            // by the next read.
            val buffer = ArrayDeque<Byte>()
            while (
                (this.coroutineContext[Job] == null || this.coroutineContext[Job]!!.isActive) &&
                connection.isConnected()
            ) {
                // The 1000 ms read is a polling interval: a TimeoutError only means no data yet
                // and is not reported. It takes the session lock, so a query's reply is read by
                // the query itself.
                when (val result = session.run { it.read(1000) }) {
                    is Result.Success -> {
                        val data = result.data
                        // An empty successful read adds nothing and skips decoding.
                        if (data.isNotEmpty()) {
                            data.forEach { buffer.addLast(it) }
                            drainMissPrintEvents(buffer, listener)
                        }
                    }
                    is Result.Failure -> {
                        // A failure other than a timeout is reported as ERROR with a null count,
                        // and polling continues.
                        if (result.error !is PrinterError.TimeoutError) {
                            listener.onEvent(MissPrintEvent.ERROR, null)
                        }
                    }
                }
            }
        }
    }

    // Frames start with 0x37; the second byte selects the event. Incomplete frames stay buffered.
    private fun drainMissPrintEvents(buffer: ArrayDeque<Byte>, listener: MissPrintListener) {
        // At least two bytes are needed to see the start byte and the event byte.
        while (buffer.size >= 2) {
            // Bytes before a 0x37 are dropped one at a time to resync on the next frame start.
            if (buffer.first() != 0x37.toByte()) {
                buffer.removeFirst()
                continue
            }

            when (buffer[1]) {
                0x22.toByte() -> {
                    // A FINISH frame is six bytes: 0x37, 0x22, then four ASCII digits. A shorter
                    // buffer waits for more data.
                    if (buffer.size < 6) {
                        return
                    }
                    buffer.removeFirst()
                    buffer.removeFirst()
                    val countBytes = ByteArray(4) { buffer.removeFirst() }
                    // For example, the digits "0012" give 12. Text that does not parse as an
                    // integer gives a null count rather than an error.
                    val completedCount = String(countBytes, Charsets.US_ASCII).toIntOrNull()
                    listener.onEvent(MissPrintEvent.FINISH, completedCount)
                }
                0x23.toByte() -> {
                    if (buffer.size < 3) {
                        return
                    }
                    // ERROR, END and CLEAN frames are three bytes; the third byte is dropped
                    // without being read.
                    repeat(3) { buffer.removeFirst() }
                    listener.onEvent(MissPrintEvent.ERROR, null)
                }
                0x24.toByte() -> {
                    if (buffer.size < 3) {
                        return
                    }
                    repeat(3) { buffer.removeFirst() }
                    listener.onEvent(MissPrintEvent.END, null)
                }
                0x25.toByte() -> {
                    if (buffer.size < 3) {
                        return
                    }
                    repeat(3) { buffer.removeFirst() }
                    listener.onEvent(MissPrintEvent.CLEAN, null)
                }
                else -> buffer.removeFirst()
            }
        }
    }

    /**
     * Cancels the scope as well as the job, which also ends any coroutine still running in
     * missPrintScope.
     */
    public fun stopMissPrintListener() {
        missPrintJob?.cancel()
        missPrintJob = null
        missPrintScope.cancel()
    }

    /**
     * Sends the query and waits up to 2000 ms for the reply, which is decoded by
     * parseDeviceInfoText. The three getters below follow the same pattern.
     */
    suspend fun getPrinterModel(): Result<String> =
        session.writeThenRead(generator.getPrinterModel(), 2000, generator::parseDeviceInfoText)

    suspend fun getPrinterManufacturer(): Result<String> {
        return session.writeThenRead(generator.getPrinterManufacturer(), 2000, generator::parseDeviceInfoText)
    }

    suspend fun getPrinterSN(): Result<String> =
        session.writeThenRead(generator.getPrinterSN(), 2000, generator::parseDeviceInfoText)

    suspend fun getPrinterFirmwareVersion(): Result<String> {
        return session.writeThenRead(generator.getPrinterFirmwareVersion(), 2000, generator::parseDeviceInfoText)
    }

    suspend fun getStatus(): Result<PrinterStatus> {
        // Three query and reply pairs run in the order 2, 4, 3 inside one session.run block. Each
        // keeps the first reply byte, or 0 if the reply is empty, and any failed write or read
        // returns at once.
        return session.run { conn ->
            val writeResult2 = conn.write(generator.getRealtimeStatus2())
            if (writeResult2 is Result.Failure) return@run writeResult2
            val status2 = when (val result = conn.read(2000)) {
                is Result.Success -> result.data.firstOrNull() ?: 0.toByte()
                is Result.Failure -> return@run result
            }

            val writeResult4 = conn.write(generator.getRealtimeStatus4())
            if (writeResult4 is Result.Failure) return@run writeResult4
            val status4 = when (val result = conn.read(2000)) {
                is Result.Success -> result.data.firstOrNull() ?: 0.toByte()
                is Result.Failure -> return@run result
            }

            val writeResult3 = conn.write(generator.getRealtimeStatus3())
            if (writeResult3 is Result.Failure) return@run writeResult3
            val status3 = when (val result = conn.read(2000)) {
                is Result.Success -> result.data.firstOrNull() ?: 0.toByte()
                is Result.Failure -> return@run result
            }

            // The bytes are passed in the order 2, 3, 4, which differs from the order they were
            // queried.
            Result.Success(generator.parseRealtimeStatuses(status2, status3, status4))
        }
    }

    // Polls until the printer reports "print_end" (0) or the timeout elapses (-2).
    suspend fun getPrintResult(timeoutMs: Long): Result<Int> {
        return session.run { conn ->
            val deadline = System.currentTimeMillis() + timeoutMs

            // A zero or negative timeoutMs returns -2 without reading.
            if (System.currentTimeMillis() >= deadline) {
                return@run Result.Success(-2)
            }

            while (System.currentTimeMillis() < deadline) {
                // Reads are capped at 1000 ms. For example, timeoutMs 2500 gives reads of about
                // 1000, 1000 and 500 ms.
                val remaining = (deadline - System.currentTimeMillis()).coerceAtMost(1000L)
                when (val result = conn.read(remaining)) {
                    is Result.Success -> {
                        val data = result.data
                        // The bytes are decoded with the platform default charset, and each read's
                        // chunk is searched on its own for the marker.
                        if (data.isNotEmpty() && String(data).contains("print_end")) {
                            return@run Result.Success(0)
                        }
                    }
                    // A read that ends with no data is retried; a lost connection is returned.
                    is Result.Failure -> if (result.error is PrinterError.NotConnectedError) return@run result
                }
            }

            // Reached when the deadline passes without the marker. Read failures other than
            // NotConnectedError simply loop until then.
            Result.Success(-2)
        }
    }

    suspend fun openCashDrawer(
        pin: Int = 1,
        onTime: Int = 100,
        offTime: Int = 200
    ): Result<Unit> = session.write(generator.openCashDrawer(pin, onTime, offTime))

    suspend fun beep(count: Int = 1, onTime: Int = 1, offTime: Int = 1): Result<Unit> {
        return session.write(generator.beep(count, onTime, offTime))
    }

    suspend fun selfTest(): Result<Unit> = session.write(generator.selfTest())

    companion object {
        // A single companion value shared by all EscPrinter instances, defaulting to "GBK".
        private var encoding = "GBK"
    }

    fun setEncoding(encoding: String) {
        // This changes the encoding for every instance, and it affects printText calls and the
        // default charset of printPageModeText made afterwards.
        EscPrinter.encoding = encoding
    }
}
