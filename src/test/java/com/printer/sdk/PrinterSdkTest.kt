/*
 * Checks every printer the SDK creates against a local label printer server over WiFi: each test
 * sends commands, sets a server flag and compares both the status result and the exact bytes
 * received. withStandIn opens the server and a connected WiFiConnection, and the server closes
 * when the job ends. The miss-print test also uses a bare ServerSocket to send an unsolicited
 * frame. The last tests cover SDK logging and a connection that never opens.
 */
package com.printer.sdk

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import com.printer.sdk.connection.ConnectionParams
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.connection.WiFiConnection
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.DitheringAlgorithm
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.MissPrintEvent
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.Result
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.util.ByteUtils
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LabelPrinterServer

/** Each printer of the SDK prints a label to the label printer stand-in over WiFi and reads its status. */
@RunWith(RobolectricTestRunner::class)
class PrinterSdkTest {

    /**
     * Port 0 picks a free port; the connect result is asserted before the job runs, so every test
     * starts connected.
     */
    private fun <T> withStandIn(job: suspend (LabelPrinterServer, PrinterConnection) -> T): T = LabelPrinterServer(0).use { standIn ->
        runBlocking {
            val connection = PrinterSDK.createWiFiConnection()
            assertEquals(Result.Success(Unit), connection.connect(ConnectionParams.WiFi("127.0.0.1", standIn.port())))
            job(standIn, connection)
        }
    }

    private fun hex(bytes: ByteArray) = ByteUtils.bytesToHexString(bytes)

    @Test
    fun tsplPrinterPrintsALabelAndReadsStatus() = withStandIn { standIn, connection ->
        val tspl = PrinterSDK.createTsplPrinter(connection)
        tspl.setSize(40, 30)
        tspl.clear()
        tspl.printText("A1", 10, 10)
        tspl.printBarcode("123", BarcodeType.CODE128, 10, 50)
        tspl.print(1)
        // Paper out is set after printing, so only the status reply reports it.
        standIn.paperOut = true
        assertEquals(Result.Success(PrinterStatus(isOnline = true, isPaperOut = true)), tspl.getStatus())
        assertEquals("SIZE 40mm,30mm\r\nCLS\r\nTEXT 10,10,\"4\",0,2,2,0,\"A1\"\r\nBARCODE 10,50,\"128\",50,2,0,2,2,\"123\"\r\n" +
            "PRINT 1,1\r\n\u001B!?\r\n", standIn.receivedText())
    }

    @Test
    fun zplPrinterPrintsALabelWithBlackAsOneBitsAndReadsStatus() = withStandIn { standIn, connection ->
        val zpl = PrinterSDK.createZplPrinter(connection)
        // A 16x1 image whose left 8 pixels are black packs into two bytes: FF then 00.
        val image = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 0 until 8) setPixel(x, 0, Color.BLACK)
        }
        zpl.start()
        zpl.setFieldOrigin(10, 10)
        zpl.fieldData("LOT-1")
        // printImage returns Success(Unit), and black comes out as 1 bits.
        assertEquals(Result.Success(Unit), zpl.printImage(image, optionImage = ImageOptions(DitheringAlgorithm.THRESHOLD, 128, CompressionType.NONE)))
        zpl.print()
        assertEquals(Result.Success(PrinterStatus(isOnline = true)), zpl.getStatus())
        assertEquals("^XA\r\n^FO10,10\r\n^FDLOT-1^FS\r\n^FO0,0\r\n^GFB,2,2,2,\u00FF\u0000\r\n^FS\r\n^XZ\r\n~HQES\r\n", standIn.receivedText())
    }

    @Test
    fun escPrinterPrintsAReceiptWithPublicEscPosBytesAndReadsStatus() = withStandIn { standIn, connection ->
        val esc = PrinterSDK.createEscPrinter(connection)
        esc.initialize()
        // setFontStyle and the bold option in printText each send their own bytes, which the hex
        // shows in order.
        esc.setFontStyle(bold = true)
        esc.printText("Hi", TextOptions(bold = true, align = TextAlign.CENTER))
        esc.printPDF417("P", columns = 3, rows = 5, errorLevel = 2, moduleWidth = 2, moduleHeight = 4, dataWidth = 0, dataHeight = 0)
        esc.cutPaper()
        // Cover open is set only after all the receipt bytes are sent.
        standIn.coverOpen = true
        assertEquals(Result.Success(PrinterStatus(isOnline = true, isCoverOpen = true)), esc.getStatus())
        // The bytes end with three DLE EOT status queries from getStatus.
        assertEquals("1B 40 1B 21 08 " +
            "1B 61 01 1B 45 01 1D 21 00 48 69 0A 1B 45 00 " +
            "1D 28 6B 03 00 30 41 03 1D 28 6B 03 00 30 42 05 1D 28 6B 03 00 30 43 02 1D 28 6B 03 00 30 44 04 " +
            "1D 28 6B 04 00 30 45 30 32 1D 28 6B 03 00 30 46 00 1D 28 6B 04 00 30 50 30 50 1D 28 6B 03 00 30 51 30 " +
            "1D 56 00 10 04 02 10 04 04 10 04 03", hex(standIn.received()))
    }

    @Test
    fun escMissPrintListenerLeavesQueryRepliesToTheQueryAndReportsASixByteFinishFrame() {
        // With the listener running, the status reply must still reach getStatus rather than the
        // listener.
        withStandIn { standIn, connection ->
            val esc = PrinterSDK.createEscPrinter(connection)
            esc.setMissPrintListener { _, _ -> }
            standIn.coverOpen = true
            assertEquals(Result.Success(PrinterStatus(isOnline = true, isCoverOpen = true)), esc.getStatus())
            esc.stopMissPrintListener()
        }
        ServerSocket(0).use { printer ->
            val connection = PrinterSDK.createWiFiConnection()
            // connect completes before accept, because the server socket already listens.
            runBlocking { connection.connect(ConnectionParams.WiFi("127.0.0.1", printer.localPort)) }
            printer.accept().use { socket ->
                // 37 22 and four digits: 12 labels printed, with nothing after it
                socket.getOutputStream().write(byteArrayOf(0x37, 0x22) + "0012".toByteArray())
                val events = LinkedBlockingQueue<Pair<MissPrintEvent, Int?>>()
                val esc = PrinterSDK.createEscPrinter(connection)
                esc.setMissPrintListener { event, count -> events.put(event to count) }
                // The listener must report FINISH with count 12 within 3 seconds.
                assertEquals(MissPrintEvent.FINISH to 12, events.poll(3, TimeUnit.SECONDS))
                esc.stopMissPrintListener()
            }
        }
    }

    @Test
    fun commonPrinterSetsAKeyAndReadsAValue() = withStandIn { standIn, connection ->
        val common = PrinterSDK.createPrinterCommon(connection)
        // The server's battery value is set before the query, so 55 is what the reply must carry.
        standIn.batteryPercent = 55
        assertEquals(Result.Success(Unit), common.setPrintWidth(576))
        assertEquals(Result.Success(55), common.getBatteryLevel())
        // The setkey command is written in full, then the value query, and nothing more.
        assertEquals("1B 1C 26 20 56 31 20 73 65 74 6B 65 79 0D 0A 01 CC 00 02 40 02 " +
            "1B 1C 26 20 56 31 20 67 65 74 76 61 6C 20 22 62 61 74 5F 72 61 74 69 6F 22 0D 0A", hex(standIn.received()))
    }

    @Test
    fun initializedSdkGivesWorkingConnectionsAndPrintersAndLogsTheirTraffic() {
        val context = RuntimeEnvironment.getApplication()
        // Logging is on for the SDK, so WiFi traffic is written to SDK_log.txt.
        PrinterSDK.initialize(context, enableLog = true)
        withStandIn { standIn, connection ->
            val cpcl = PrinterSDK.createCpclPrinter(connection)
            assertEquals(Result.Success(Unit), cpcl.print())
            assertEquals(Result.Success(PrinterStatus(isOnline = true, isReady = true)), cpcl.getStatus())
            assertEquals("PRINT\r\n\u001Bh", standIn.receivedText())
        }
        // The log sits in the external documents folder, or in filesDir when that folder is null.
        val log = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir, "SDK_log.txt").readText()
        // The WRITE line holds the PRINT bytes sent above as hex; the READ line holds the one-byte
        // status reply.
        assertTrue(log, log.contains("[WiFi] WRITE 50 52 49 4E 54 0D 0A\n") && log.contains("[WiFi] READ 01\n"))
    }

    @Test
    fun connectingWhereNothingListensFailsAndThePrinterThenReportsNotConnected() = runBlocking {
        // Binding to port 0 and closing at once leaves a free port where nothing listens.
        val port = ServerSocket(0).use { it.localPort }
        val connection = WiFiConnection()
        val result = connection.connect(ConnectionParams.WiFi("127.0.0.1", port))
        assertTrue((result as Result.Failure).error is PrinterError.ConnectionError)
        // A printer on a connection that never opened reports NotConnectedError.
        assertEquals(Result.Failure(PrinterError.NotConnectedError()), CpclPrinter(connection).print())
    }
}
