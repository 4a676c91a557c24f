/*
 * Sends one CPCL label through CpclPrintCommandsKt over a WiFiConnection to a local label printer
 * server, then compares the exact bytes the server got. Each command returns a Result, checked
 * together after the status query. The LZO image is checked by decompressing its payload, because
 * the packed bytes come from the compressor. A second case checks that a one-row image LZO cannot
 * shrink fails with an error the caller can act on.
 */
package app.printer

import android.graphics.Bitmap
import android.graphics.Color
import app.shared.CpclPrintCommandsKt
import com.printer.sdk.CpclPrinter
import com.printer.sdk.connection.ConnectionParams
import com.printer.sdk.connection.WiFiConnection
import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeTextPosition
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.DitheringAlgorithm
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.QRErrorCorrection
import com.printer.sdk.model.Result
import com.printer.sdk.model.TextOptions
import coroutines.AsyncRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.anarres.lzo.LzoAlgorithm
import org.anarres.lzo.LzoLibrary
import org.anarres.lzo.lzo_uintp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LabelPrinterServer

/** The app's CPCL path: CpclPrintCommandsKt over a WiFiConnection to the label printer stand-in. */
@RunWith(RobolectricTestRunner::class)
class CpclPrintJobTest {

    /** width x height, the left half black. */
    private fun halfBlack(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // In a 64-pixel row the left 32 pixels are black, so each row packs to four 0xFF bytes
        // then four zero bytes.
        for (y in 0 until height) for (x in 0 until width / 2) setPixel(x, y, Color.BLACK)
    }

    /**
     * Threshold dithering at 128 makes each pixel purely black or white.
     */
    private fun imageOptions(compression: CompressionType) = ImageOptions(DitheringAlgorithm.THRESHOLD, 128, compression, null)

    @Test
    fun printsACpclLabelAndReadsStatus() = LabelPrinterServer(0).use { stand_in ->
        val connection = WiFiConnection()
        // connect is suspending, so it runs under runBlocking.
        assertTrue(runBlocking { connection.connect(ConnectionParams.WiFi("127.0.0.1", stand_in.port())) } is Result.Success)
        val printer = CpclPrinter(connection)
        val image = halfBlack(64, 64)
        val results = listOf(
            CpclPrintCommandsKt.setPrintArea(printer, 200, 200, 300),
            CpclPrintCommandsKt.printBarcode(printer, "6932554462277", BarcodeType.CODE128, 5, 0, BarcodeOptions(96, 2, BarcodeTextPosition.NONE, 0)),
            CpclPrintCommandsKt.printText(printer, "品名", 10, 100, TextOptions(bold = true)),
            CpclPrintCommandsKt.printQrCode(printer, "QR-1", 10, 25, QRCodeOptions(6, QRErrorCorrection.L, 0)),
            CpclPrintCommandsKt.printImage(printer, image, 0, imageOptions(CompressionType.LZO)),
            CpclPrintCommandsKt.printImage(printer, image, 0, imageOptions(CompressionType.NONE)),
            CpclPrintCommandsKt.form(printer).let { CpclPrintCommandsKt.print(printer) } // FORM, PRINT
        )
        // Cover open is set after the label is sent, so only the status reply shows it.
        stand_in.coverOpen = true
        val status = AsyncRunner.runBlocking(Dispatchers.IO, PrinterOperation(printer, null, 1))

        assertTrue(results.all { it is Result.Success })
        assertEquals(Result.Success(PrinterStatus(isOnline = true, isCoverOpen = true)), status)
        // 64 rows of 8 bytes give 512 bytes: the first four of each row are 0xFF (-1) and the last
        // four 0.
        val rows = ByteArray(512) { if (it % 8 < 4) -1 else 0 } // 8 bytes a row, 1 = black
        val text = stand_in.receivedText()
        // The last number of the header is the packed length; it is captured to cut exactly that
        // many bytes after the CRLF.
        val lzoHeader = Regex("CGLZO 8 64 10 0 (\\d+)\r\n").find(text)!!
        val packed = stand_in.received().copyOfRange(lzoHeader.range.last + 1, lzoHeader.range.last + 1 + lzoHeader.groupValues[1].toInt())
        val unpacked = ByteArray(512)
        // LZO1X decompression of the payload must rebuild the raw rows.
        LzoLibrary.getInstance().newDecompressor(LzoAlgorithm.LZO1X, null).decompress(packed, 0, packed.size, unpacked, 0, lzo_uintp())
        assertArrayEquals(rows, unpacked)
        // Text is compared one char per byte: the bold text block is encoded as GBK, then mapped
        // through ISO-8859-1 like the image payloads, and the status query's bytes close the
        // stream.
        val expected = "! 0 200 200 300 1\r\nBARCODE 128 2 1 96 5 0 6932554462277\r\n" +
            String("SETBOLD 1\r\nTEXT 4 0 10 100 品名\r\nSETBOLD 0\r\n".toByteArray(charset("GBK")), Charsets.ISO_8859_1) +
            "BARCODE QR 10 25 M 1 U 6\r\nMA,QR-1\r\nENDQR\r\n" + lzoHeader.value + String(packed, Charsets.ISO_8859_1) + "\r\n" +
            "CG 8 64 10 0 " + String(rows, Charsets.ISO_8859_1) + "\r\nFORM\r\nPRINT\r\n\u001Bh"
        assertEquals(expected, text)
    }

    @Test
    fun imageThatLzoCannotShrinkFailsSoTheCallerCanResendItUncompressed() = LabelPrinterServer(0).use { stand_in ->
        val connection = WiFiConnection()
        runBlocking { connection.connect(ConnectionParams.WiFi("127.0.0.1", stand_in.port())) }
        // An 8x1 image is a single byte, which LZO cannot make smaller.
        val result = CpclPrintCommandsKt.printImage(CpclPrinter(connection), halfBlack(8, 1), 0, imageOptions(CompressionType.LZO))
        assertTrue((result as Result.Failure).error is PrinterError.UnsupportedOperationError)
    }
}
