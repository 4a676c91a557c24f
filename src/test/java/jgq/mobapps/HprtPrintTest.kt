/*
 * Runs the page's print requests on a real MainActivity by calling the PrintBridge the WebView
 * exposes as HprtPrint. It checks the bytes a local LabelPrinterServer received over TCP. Before
 * each test a WiFiConnection to that server is connected and stored in the PrinterManager
 * singleton, and afterwards it is closed and cleared. Each request answers either with a
 * window.handlePromiseCallback call, read by reply, or with a toast. Sent bytes are compared as
 * GBK text, and PDF jobs are checked by unpacking their LZO-compressed image rows.
 */
package jgq.mobapps

import android.content.Intent
import android.os.Looper
import app.bridge.PrintBridge
import app.printer.PrinterManager
import com.printer.sdk.connection.ConnectionParams
import com.printer.sdk.connection.WiFiConnection
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.json.JSONObject
import org.anarres.lzo.LzoAlgorithm
import org.anarres.lzo.LzoLibrary
import org.anarres.lzo.lzo_uintp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LabelPrinterServer

/** The page's HprtPrint jobs on the main screen, printed over the shared connection to the WiFi printer stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HprtPrintTest {
    /**
     * Port 0 lets the server take any free port; port() later tells the connection which one it
     * got.
     */
    private val printer = LabelPrinterServer(0)
    private lateinit var activity: MainActivity
    private lateinit var page: PrintBridge

    @Before
    fun connect() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("odoo_url", "http://127.0.0.1:8069")
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The object the page reaches as HprtPrint; calling it directly does what a call from the
        // page would.
        page = shadowOf(activity.webView).getJavascriptInterface("HprtPrint") as PrintBridge
        // As PrinterConnectTask stores a WiFi connection that settings made
        val connection = WiFiConnection()
        // Connected before it is stored, so every request in the test finds an open connection.
        runBlocking { connection.connect(ConnectionParams.WiFi("127.0.0.1", printer.port())) }
        PrinterManager.getInstance().connection = connection
    }

    @After
    fun disconnect() {
        // PrinterManager's instance outlives the test, so its connection is disconnected and set
        // to null before the server closes; otherwise the next test would inherit it.
        PrinterManager.getInstance().connection?.let { runBlocking { it.disconnect() } }
        PrinterManager.getInstance().connection = null
        printer.close()
    }

    /**
     * Tries up to 500 times, 20 ms apart, which is about 10 s. It idles the main looper each round
     * so posted work runs, returns the first non-null value, and fails if none comes.
     */
    private fun <T> await(what: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    /** The next window.handlePromiseCallback(...) the app runs in the page. */
    private fun reply(job: () -> Unit): String {
        // Only a script that differs from the one seen before the job counts as its reply, so an
        // earlier callback is not taken for this one.
        val before = shadowOf(activity.webView).lastEvaluatedJavascript
        job()
        val js = await { shadowOf(activity.webView).lastEvaluatedJavascript?.takeIf { it != before } }
        // Strips the call wrapper down to its JSON argument. JSONObject.get throws for a missing
        // key, so every reply must carry id, success, data and errorMessage, and an empty
        // errorMessage shows as [].
        return JSONObject(js.removePrefix("window.handlePromiseCallback(").removeSuffix(");")).let {
            "${it["id"]} ${it["success"]} ${it["data"]} [${it["errorMessage"]}]"
        }
    }

    /**
     * takeIf turns false into null, so await keeps polling until a toast with exactly this text
     * has been shown.
     */
    private fun toast(text: String) = await { ShadowToast.showedToast(text).takeIf { it } }

    /**
     * The received bytes are read as GBK so the Chinese label text compares as written.
     */
    private fun printed() = String(printer.received(), Charset.forName("GBK"))

    /** What the stand-in received, once it has read all that was sent. */
    private fun assertPrinted(expected: String) {
        // The server may still be reading, so this retries for about 2 s before the final
        // assertion shows the difference.
        repeat(100) { if (printed() == expected) return; Thread.sleep(20) }
        assertEquals(expected, printed())
    }

    @Test
    fun printerStatus() {
        // The status query sends ESC h, the bytes 1B 68; once the server's coverOpen flag is set,
        // the same query answers success false.
        assertEquals("status true 打印机状态正常 []", reply { page.getPrinterStatus("{}") })
        assertPrinted("\u001Bh")
        printer.coverOpen = true
        assertEquals("status false 打印机未就绪 [打印机未就绪]", reply { page.getPrinterStatus("{}") })
    }

    @Test
    fun templateBarcodesPrintTheirLabels() {
        val jobs = listOf(
            """"product_lot_qr","datas":{"barcode":"P001","lot_name":"L-7","product_name":"螺丝","qr":"https://x/lot/7"}""" to "标签打印成功",
            """"product_lot_qr","datas":{"barcode":"P002","lot_name":"L-8","product_name":"垫片"}""" to "标签打印成功",
            """"location_barcode","datas":{"barcode":"LOC-01","location_name":"A区-01"}""" to "位置条码打印成功",
            """"product_barcode","datas":{"barcode":"6901234567892","product_name":"螺丝M6"}""" to "产品条码打印成功",
            """"package_barcode","datas":{"barcode":"PACK-9","package_name":"箱A","pack_date":"2026-08-01","package_type":"纸箱"}""" to "包裹条码打印成功")
        // These jobs answer only with a toast. ShadowToast is reset after each, because the first
        // two share the same text and an old toast would otherwise satisfy the next wait.
        for ((json, done) in jobs) {
            page.printBarcode("""{"id":"t","hprt_tpl_id":$json}""")
            toast(done)
            ShadowToast.reset()
        }
        // Every template label starts with this header of height 320 and ends with FORM and PRINT,
        // except the package label, whose header height is 360.
        val area = "! 0 480 480 320 1\r\n"
        val end = "FORM\r\nPRINT\r\n"
        // The P001 job prints two labels, the second one with the QR code, because its datas carry
        // qr. P002 has no qr and prints only the first label.
        assertPrinted(area + "BARCODE 128 2 1 96 5 0 P001\r\nTEXT 4 0 10 112 P001\r\nTEXT 4 0 10 144 螺丝\r\nTEXT 4 0 10 176 SN：L-7\r\n" +
            "BARCODE 128 2 1 96 5 210 L-7\r\n" + end + area + "BARCODE QR 10 25 M 1 U 6\r\nMA,https://x/lot/7\r\nENDQR\r\nTEXT 4 0 290 50 螺丝\r\n" + end +
            area + "BARCODE 128 2 1 96 5 0 P002\r\nTEXT 4 0 10 112 P002\r\nTEXT 4 0 10 144 垫片\r\nTEXT 4 0 10 176 SN：L-8\r\n" +
            "BARCODE 128 2 1 96 5 210 L-8\r\n" + end +
            area + "BARCODE 128 2 1 200 5 0 LOC-01\r\nTEXT 4 0 90 230 A区-01\r\n" + end +
            area + "BARCODE 128 2 1 200 5 0 6901234567892\r\nTEXT 4 0 10 210 6901234567892\r\nTEXT 4 0 10 240 螺丝M6\r\n" + end +
            "! 0 480 480 360 1\r\nBARCODE 128 2 1 200 5 0 PACK-9\r\nTEXT 4 0 10 210 箱A\r\nTEXT 4 0 10 240 包装日期：2026-08-01\r\n" +
            "TEXT 4 0 10 270 包裹类型：纸箱\r\n" + end)
    }

    @Test
    fun barcodeWithoutTemplateAndBarcodeResult() {
        // Both calls answer success and are expected to send the same label: a 400-high header, a
        // CODE 128 barcode and its text below at y 125, then PRINT.
        assertEquals("bc_1 true 打印成功 []", reply { page.printBarcode("""{"id":"bc_1","barcode":"X1"}""") })
        assertEquals("bc_2 true 打印成功 []", reply { page.printBarcodeResult("task-9", """{"id":"bc_2"}""") })
        toast("条码打印成功")
        val label = "! 0 200 200 400 1\r\nBARCODE 128 2 1 100 10 5 WD2707230001\r\nTEXT 4 0 10 125 WD2707230001\r\nPRINT\r\n"
        assertPrinted(label + label)
    }

    @Test
    fun labelLines() {
        // Each line becomes a TEXT at x 10, starting at y 5 and moving 30 dots down per line, so
        // the second line lands at 35.
        assertEquals("lb_1 true 打印成功 []", reply { page.printLabel("""{"id":"lb_1","lines":["品名：螺丝","数量：20"]}""") })
        assertPrinted("! 0 200 200 400 1\r\nTEXT 4 0 10 5 品名：螺丝\r\nTEXT 4 0 10 35 数量：20\r\nPRINT\r\n")
    }

    @Test
    fun qrCode() {
        assertEquals("qr_1 true 打印成功 []", reply { page.printQRCode("""{"data":"https://odoo/lot/7","text":"批号L-7"}""") })
        // The text sits at y 5 and the QR code below it at y 65. M 2 is QR model 2 and U 6 the
        // unit size, and the data line starts with MA, error level M and automatic mode.
        assertPrinted("! 0 200 200 400 1\r\nTEXT 4 0 10 5 批号L-7\r\nBARCODE QR 10 65 M 2 U 6\r\nMA,https://odoo/lot/7\r\nENDQR\r\nPRINT\r\n")
    }

    /** A 200 x 100 pt page (or none), its left half black, as the page sends it. */
    private fun pdf(pages: Int): String = PDDocument().use { doc ->
        repeat(pages) {
            // A 100x100 pt filled rectangle at the origin, which PDF puts at the bottom left,
            // covers the left half of the 200 x 100 page.
            val page = PDPage(PDRectangle(200f, 100f)).also(doc::addPage)
            PDPageContentStream(doc, page).use { it.addRect(0f, 0f, 100f, 100f); it.fill() }
        }
        // The document is saved to memory and Base64-encoded, the form the page sends in data.
        java.util.Base64.getEncoder().encodeToString(ByteArrayOutputStream().also(doc::save).toByteArray())
    }

    @Test
    fun pdfPagesPrintAsImages() {
        assertEquals("pdf_7 true PDF打印成功 []", reply { page.printPDF("""{"id":"pdf_7","data":"${pdf(1)}"}""") })
        val text = await { printer.receivedText().takeIf { it.endsWith("PRINT\r\n") } }
        // Header values 25 and 100 match 200 dots across, 25 bytes per row, and 100 rows, one dot
        // per point of the page. The captured last number is the compressed length used to cut out
        // the binary data.
        val header = Regex("CGLZO 25 100 10 5 (\\d+)\r\n").find(text)!!
        assertEquals("! 0 200 200 400 1\r\n", text.substring(0, header.range.first))
        // The LZO data is cut from the raw received bytes, not from the decoded text, because it
        // is binary.
        val packed = printer.received().copyOfRange(header.range.last + 1, header.range.last + 1 + header.groupValues[1].toInt())
        assertEquals("\r\nPRINT\r\n", text.substring(header.range.last + 1 + packed.size))
        val rows = ByteArray(2500)
        // The rows unpack into 2500 bytes, 25 per row for 100 rows.
        LzoLibrary.getInstance().newDecompressor(LzoAlgorithm.LZO1X, null).decompress(packed, 0, packed.size, rows, 0, lzo_uintp())
        // 12 bytes of 0xFF cover dots 0-95, and 0xF0 sets dots 96-99.
        val row = ByteArray(25) { if (it < 12) -1 else if (it == 12) 0xF0.toByte() else 0 } // dots 0-99 black
        assertEquals(List(100) { row.toList() }, rows.toList().chunked(25))
    }

    @Test
    fun pdfFailures() {
        // An id containing a slash is refused. A request with no id is answered as pdf_1, and one
        // with no data is refused before anything prints, so the printer receives nothing.
        assertEquals("a/b false PDF任务ID无效 [PDF任务ID无效]", reply { page.printPDF("""{"id":"a/b","data":"${pdf(1)}"}""") })
        assertEquals("pdf_1 false PDF没有页面 [PDF没有页面]", reply { page.printPDF("""{"data":"${pdf(0)}"}""") })
        assertEquals("pdf_1 false PDF数据为空 [PDF数据为空]", reply { page.printPDF("{}") })
        assertPrinted("")
    }

    @Test
    fun withoutPrinterThePageIsToldAndSettingsOpen() {
        // The connection stays stored in PrinterManager but is closed, so each request below must
        // report that no printer is connected.
        runBlocking { PrinterManager.getInstance().connection!!.disconnect() }
        assertEquals("status false 打印机未连接 [打印机未连接]", reply { page.getPrinterStatus("{}") })
        page.printBarcode("""{"hprt_tpl_id":"location_barcode","datas":{"barcode":"LOC-01"}}""")
        await { (ShadowToast.shownToastCount() == 2).takeIf { it } } // the message, then the posted toast
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast())
        assertEquals("qr_1 false 打印机未连接 [打印机未连接]", reply { page.printQRCode("{}") })
        toast("请先在设置页面连接打印机")
        // The missing printer also makes main open SettingsActivity, which await polls for because
        // the start comes from posted work.
        assertEquals(SettingsActivity::class.java.name, await { shadowOf(activity).nextStartedActivity }.component!!.className)
        assertPrinted("")
    }

    @Test
    fun unreadableRequestsAreAnswered() {
        // A body that is not JSON is still answered, under the default id print_1, with success
        // false and the parse error after the message prefix.
        assertEquals("print_1 false", reply { page.printBarcode("{") }.substringBefore(" 参数解析失败: "))
        assertEquals("label_1 false 标签内容为空 [标签内容为空]", reply { page.printLabel("{}") })
    }
}
