/*
 * Pins the exact bytes that each of the four printer-language generators, CPCL, TSPL, ZPL and
 * ESC/POS, emits for a few commands. It also checks how the CPCL and ZPL generators turn a status
 * reply into a PrinterStatus. Text commands are compared as ISO-8859-1 strings and ESC/POS
 * commands as the hex strings ByteUtils produces.
 */
package com.printer.sdk.protocol

import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.protocol.cpcl.CPCLCommandGenerator
import com.printer.sdk.protocol.esc.ESCCommandGenerator
import com.printer.sdk.protocol.tspl.TSPLCommandGenerator
import com.printer.sdk.protocol.zpl.ZPLCommandGenerator
import com.printer.sdk.util.ByteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Commands and replies of each language as its public command set defines them. */
class CommandGeneratorTest {
    private fun text(bytes: ByteArray) = String(bytes, Charsets.ISO_8859_1)

    @Test
    fun cpclHeaderFieldsPdf417EndBeepStepsAndAnEmptyStatusReply() {
        val cpcl = CPCLCommandGenerator()
        // CPCL header order: offset, horizontal and vertical resolution, label height, then the
        // quantity, here 1.
        assertEquals("! 0 200 200 400 1\r\n", text(cpcl.setPrintArea(offset = 0, horizontalDPI = 200, verticalDPI = 200, height = 400)))
        // The PDF-417 data goes on its own line between the BARCODE header and ENDPDF. The header
        // carries module width XD 2, module height YD 6, 2 columns and security level 2.
        assertEquals("BARCODE PDF-417 0 0 XD 2 YD 6 C 2 S 2\r\nABC\r\nENDPDF\r\n", text(cpcl.printPDF417("ABC", 0, 0)))
        // 1/8 s steps
        assertEquals("BEEP 4\r\n", text(cpcl.beep(500)))
        // No reply: neither online nor ready
        assertEquals(PrinterStatus(isOnline = false), cpcl.parseStatus(ByteArray(0)))
    }

    @Test
    fun tsplBitmapDataTextAlignmentAndCodabar() {
        val tspl = TSPLCommandGenerator()
        // An 8-dot-wide, 1-dot-high image becomes width 1 byte and height 1 in the BITMAP header,
        // mode 0, followed by the raw byte 0x80, which sets the leftmost dot, uncompressed.
        val image = tspl.setImage(byteArrayOf(0x80.toByte()), 0, 0, 8, 1, ImageOptions(compression = CompressionType.NONE))
        assertEquals("BITMAP 0,0,1,1,0,\u0080\r\n", text(image))
        // The alignment field, 2 for CENTER, sits after the two multipliers and just before the
        // quoted content.
        assertEquals("TEXT 0,0,\"4\",0,2,2,2,\"A\"\r\n", text(tspl.setText("A", 0, 0, TextOptions(align = TextAlign.CENTER), "GBK")))
        assertEquals("BARCODE 0,0,\"CODA\",50,2,0,2,2,\"A1B\"\r\n", text(tspl.setBarcode("A1B", BarcodeType.CODABAR, 0, 0, BarcodeOptions())))
    }

    @Test
    fun zplLengthFontSizesStatusFlagsMediaTypeAndBarcodeTypes() {
        val zpl = ZPLCommandGenerator()
        assertEquals("^LL5\r\n", text(zpl.feedPaper(5)))
        // ^A takes the height, then the width
        assertEquals("^CI14\r\n^FO10,20^AAN,30,20^FDA^FS\r\n", text(zpl.printText(10, 20, 1, 'N', 30, 20, "A")))
        // Here scale 1 gives a height of 30 dots and scale 2 a width of 60, written in ^A's
        // height-then-width order.
        assertEquals("^FO0,0\r\n^A0N,30,60\r\n^FDA^FS\r\n", text(zpl.printTextAdvanced("A", 0, 0, scaleHeight = 1, scaleWidth = 2)))
        // The flag word is hexadecimal: 0A is 0x02 (ribbon) and 0x08
        val reply = "\r\n  PRINTER STATUS\r\n   ERRORS:         1 00000000 0000000A\r\n".toByteArray()
        // Equality with a status that sets only isOnline and isRibbonJam means the 0x08 bit must
        // leave every other field at its default.
        assertEquals(PrinterStatus(isOnline = true, isRibbonJam = true), zpl.parseStatus(reply))
        assertEquals("^MTD\r\n", text(zpl.setPrinterModel("D")))
        // In ZPL, ^BU is UPC-A, ^BK is Codabar and ^B2 is Interleaved 2 of 5. Each follows ^BY2
        // for the module width and is placed by the ^FO before it.
        assertEquals("^FO10,10\r\n^BY2^BUN,100,Y,N,Y^FD012345678905^FS\r\n", text(zpl.printBarcodeAdvanced("012345678905", BarcodeType.UPCA, 10, 10)))
        assertEquals("^FO10,10\r\n^BY2^BKN,N,100,Y,N^FDA123B^FS\r\n", text(zpl.printBarcodeAdvanced("A123B", BarcodeType.CODABAR, 10, 10)))
        assertEquals("^FO10,10\r\n^BY2^B2N,100,Y,N,N^FD1234^FS\r\n", text(zpl.printBarcodeAdvanced("1234", BarcodeType.ITF, 10, 10)))
    }

    @Test
    fun escCharacterSizeRedRasterTaskIdAndLineFeeds() {
        val esc = ESCCommandGenerator()
        // Twice as wide: width in the high nibble
        assertEquals("1D 21 10", ByteUtils.bytesToHexString(esc.setFontMultiplier(1, 0)))
        // GS v 0 with m 0, 1 byte wide and 1 dot high, prints the first layer. ESC r 1 selects the
        // second colour for the second layer, and ESC r 0 switches back to the first.
        assertEquals("1D 76 30 00 01 00 01 00 01 1B 72 01 1D 76 30 00 01 00 01 00 02 1B 72 00",
            ByteUtils.bytesToHexString(esc.printTwoColorImage(byteArrayOf(1), byteArrayOf(2), 8, 1)))
        // The task id is written as four ASCII digits padded with zeros, so 12 becomes 0012.
        assertEquals("0012", text(esc.setPrintTaskId(12)))
        // CODE128 data starts with a code set
        assertTrue(ByteUtils.bytesToHexString(esc.setBarcode("123", BarcodeType.CODE128, BarcodeOptions())).endsWith("1D 6B 49 05 7B 42 31 32 33"))
        // print(3) feeds three lines as three bare LF bytes.
        assertEquals("\n\n\n", text(esc.print(3)))
    }
}
