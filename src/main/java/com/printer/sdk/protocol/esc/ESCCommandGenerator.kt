/*
 * Builds ESC/POS command bytes for a receipt printer. Each public method returns a ByteArray for
 * the caller to send, and none of them talks to the device itself. Small fixed commands come from
 * shared arrays in the companion object. Longer ones are assembled in a MutableList<Byte> and
 * converted at the end, with multi-byte numbers written low byte first. Page-mode output follows
 * the order setPageMode, area, direction and position, text, then printPageModeData. Status works
 * in two steps: the caller sends the DLE EOT queries, then passes the three reply bytes to
 * parseRealtimeStatuses.
 */
package com.printer.sdk.protocol.esc

import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeTextPosition
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.QRErrorCorrection
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.util.LZOCompressor

import java.nio.charset.Charset

/**
 * ESC/POS protocol command generator
 */
class ESCCommandGenerator {

    /**
     * Control bytes and fixed command arrays. initialize, cutPaper and setAlignment return these
     * arrays themselves rather than copies, so writing into a returned array would change every
     * later command built from it.
     */
    companion object {
        private const val ESC: Byte = 0x1B
        private const val GS: Byte = 0x1D
        private const val LF: Byte = 0x0A
        private const val CR: Byte = 0x0D
        private const val DLE: Byte = 0x10

        private val CMD_INIT = byteArrayOf(ESC, 0x40) // ESC @
        private val CMD_BOLD_ON = byteArrayOf(ESC, 0x45, 0x01) // ESC E 1
        private val CMD_BOLD_OFF = byteArrayOf(ESC, 0x45, 0x00) // ESC E 0
        private val CMD_UNDERLINE_ON = byteArrayOf(ESC, 0x2D, 0x01) // ESC - 1
        private val CMD_UNDERLINE_OFF = byteArrayOf(ESC, 0x2D, 0x00) // ESC - 0
        private val CMD_ALIGN_LEFT = byteArrayOf(ESC, 0x61, 0x00) // ESC a 0
        private val CMD_ALIGN_CENTER = byteArrayOf(ESC, 0x61, 0x01) // ESC a 1
        private val CMD_ALIGN_RIGHT = byteArrayOf(ESC, 0x61, 0x02) // ESC a 2
        /**
         * This array lacks the count byte of ESC d n; feedPaper appends it per call.
         */
        private val CMD_FEED_LINE = byteArrayOf(ESC, 0x64) // ESC d
        private val CMD_CUT_FULL = byteArrayOf(GS, 0x56, 0x00) // GS V 0
        private val CMD_CUT_PARTIAL = byteArrayOf(GS, 0x56, 0x01) // GS V 1
    }

    // ========== Page Mode ==========

    enum class PageModeDirection(val value: Int) {
        /**
         * Each value is the n byte of ESC T, sent as a single byte by setPageModePrintDirection.
         */
        LEFT_TO_RIGHT(0),
        BOTTOM_TO_TOP(1),
        RIGHT_TO_LEFT(2),
        TOP_TO_BOTTOM(3)
    }

    fun setPrintEndSwitch(enabled: Boolean): ByteArray {

        var packet = byteArrayOf()

        packet += byteArrayOf()

        packet += intTo2BytesLE(441)

        val data = if (enabled) {
            byteArrayOf()
        } else {
            byteArrayOf()
        }

        packet += data

        return packet
    }


    /**
     * ESC L switches to page mode, where later data is held in the area set by
     * setPageModePrintArea until ESC FF prints it. ESC S returns to standard line-by-line
     * printing.
     */
    fun setPageMode(): ByteArray {
        return byteArrayOf(ESC, 0x4C) // ESC L
    }

    fun setStandardMode(): ByteArray {
        return byteArrayOf(ESC, 0x53) // ESC S
    }

    fun setPageModePrintDirection(direction: PageModeDirection): ByteArray {
        return byteArrayOf(ESC, 0x54, direction.value.toByte()) // ESC T n
    }

    /**
     * Each of the four values goes through intTo2BytesLE, so a width of 576 is sent as 0x40 0x02
     * and a negative value as 0x00 0x00.
     */
    fun setPageModePrintArea(x: Int, y: Int, width: Int, height: Int): ByteArray {
        return byteArrayOf(ESC, 0x57) + intTo2BytesLE(x) + intTo2BytesLE(y) +
               intTo2BytesLE(width) + intTo2BytesLE(height) // ESC W xL xH yL yH dxL dxH dyL dyH
    }

    /**
     * The horizontal position uses ESC $ and the vertical one uses GS $, so two separate commands
     * are concatenated into one array.
     */
    fun setPageModeAbsolutePosition(x: Int, y: Int): ByteArray {
        return byteArrayOf(ESC, 0x24) + intTo2BytesLE(x) + byteArrayOf(GS, 0x24) + intTo2BytesLE(y) // ESC $ nL nH GS $ nL nH
    }

    /**
     * Only plain encoded text is returned, with no command bytes and no LF. Charset.forName throws
     * for a charset name the JVM does not know.
     */
    fun setPageModeText(text: String, encoding: String = ""): ByteArray {
        return text.toByteArray(Charset.forName(encoding))
    }

    fun printPageModeData(): ByteArray {
        return byteArrayOf(ESC, 0x0C) // ESC FF
    }

    /**
     * CAN discards page-mode data that has not been printed yet.
     */
    fun clearPageModeData(): ByteArray {
        return byteArrayOf(0x18) // CAN
    }

    fun drawPageLine(x1: Int, y1: Int, x2: Int, y2: Int, width: Int): ByteArray {
        return byteArrayOf()
    }

    fun drawPageRectangle(x: Int, y: Int, width: Int, height: Int, borderWidth: Int): ByteArray {
        return byteArrayOf()
    }


    // ========== Table Printing ==========

    data class TableColumn(
        val text: String,
        val width: Int,
        val align: TextAlign = TextAlign.LEFT
    )

    /**
     * Lays out a row using spaces only: each column is padded to its width, then cut to it, and
     * the joined row is encoded as UTF-8 and ended with LF. Widths count Kotlin chars, not encoded
     * bytes or printed dots.
     */
    fun printTableRow(columns: List<TableColumn>): ByteArray {
        val result = mutableListOf<Byte>()

        // Build table row
        val rowBuilder = StringBuilder()

        for (col in columns) {
            val alignedText = when (col.align) {
                TextAlign.LEFT -> col.text.padEnd(col.width)
                TextAlign.CENTER -> {
                    // Worked example: "abc" in a width of 10 gives padding 7, so 3 spaces go left
                    // and 4 go right. An odd remainder always lands on the right.
                    val padding = (col.width - col.text.length).coerceAtLeast(0)
                    val left = padding / 2
                    val right = padding - left
                    " ".repeat(left) + col.text + " ".repeat(right)
                }
                TextAlign.RIGHT -> col.text.padStart(col.width)
            }
            // padEnd and padStart never shorten text, so take is what cuts overlong text. For
            // example, "abcdef" in a width of 4 becomes "abcd" for every alignment.
            rowBuilder.append(alignedText.take(col.width))
        }

        result.addAll(rowBuilder.toString().toByteArray(Charsets.UTF_8).toList())
        result.add(LF)

        return result.toByteArray()
    }

    // ========== Basic Commands ==========

    fun initialize(): ByteArray {
        // Returns the shared ESC @ array, which resets the printer to its power-on settings.
        return CMD_INIT
    }

    fun feedPaper(lines: Int): ByteArray {
        // n is a single byte, so values outside 0..255 wrap to their low 8 bits; 300 becomes 44.
        return CMD_FEED_LINE + lines.toByte() // ESC d n
    }

    fun print(lines: Int): ByteArray {
        // Builds only line feeds, one per line. Zero or a negative count still yields a single LF.
        return ByteArray(lines.coerceAtLeast(1)) { LF }
    }

    /**
     * ESC ( A with a five-byte parameter block (0x05 0x00): two fixed bytes, then times, duration
     * and interval, each clamped to 0..255 before the byte conversion so they cannot wrap.
     */
    fun beep(times: Int, duration: Int, interval: Int): ByteArray {
        return byteArrayOf(
            ESC, 0x28, 0x41, 0x05, 0x00, 0x61, 0x64,
            times.coerceIn(0, 255).toByte(),
            duration.coerceIn(0, 255).toByte(),
            interval.coerceIn(0, 255).toByte()
        )
    }

    fun checkMissPrintEnd(): ByteArray {
        return byteArrayOf()
    }

    fun cleanMissPrintData(): ByteArray {
        return byteArrayOf()
    }

    fun openCashDrawer(pin: Int = 1, onTime: Int = 100, offTime: Int = 200): ByteArray {
        // A pin of 2 gives m = 1; any other value, including the default 1, gives m = 0.
        val pinValue = if (pin == 2) 1 else 0
        // ESC p pulse times are in 2 ms units, so milliseconds are halved: onTime 100 gives 50 and
        // offTime 200 gives 100. Anything above 510 ms clamps to 255.
        val t1 = (onTime / 2).coerceIn(0, 255).toByte()
        val t2 = (offTime / 2).coerceIn(0, 255).toByte()
        return byteArrayOf(ESC, 0x70, pinValue.toByte(), t1, t2)
    }

    fun selfTest(): ByteArray {
        return byteArrayOf(GS, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02) // GS ( A: test print, status sheet
    }

    fun cutPaper(partial: Boolean): ByteArray {
        return if (partial) CMD_CUT_PARTIAL else CMD_CUT_FULL
    }

    fun setReversePrinting(enabled: Boolean): ByteArray {
        return byteArrayOf(GS, 0x42, if (enabled) 0x01 else 0x00) // GS B n: white/black reverse
    }

    fun setAntiSkipPrinting(enabled: Boolean): ByteArray {
        return byteArrayOf()
    }

    fun setLineSpacing(points: Int): ByteArray {
        // ESC 3 n sets the line spacing to n motion units. Clamping keeps 300 at 255 instead of
        // letting it wrap.
        val safe = points.coerceIn(0, 255).toByte()
        return byteArrayOf(ESC, 0x33, safe)
    }

    fun setLeftMargin(points: Int): ByteArray {
        // Negative margins become 0, and the value is split low byte first: 300 gives nL 0x2C and
        // nH 0x01. Only the low 16 bits are sent.
        val safe = if (points < 0) 0 else points
        val nL = (safe and 0xFF).toByte()
        val nH = ((safe shr 8) and 0xFF).toByte()
        return byteArrayOf(GS, 0x4C, nL, nH)
    }

    fun setFontMultiplier(widthScale: Int, heightScale: Int): ByteArray {
        // GS ! n: width in the high nibble, height in the low one, each 0..7 for 1 to 8 times.
        val clampedW = widthScale.coerceIn(0, 7)
        val clampedH = heightScale.coerceIn(0, 7)
        // Worked example: widthScale 1 and heightScale 1 give n = 0x11, which is double width and
        // double height. A scale of 9 clamps to 7, which is eight times.
        val n = ((clampedW shl 4) or clampedH).toByte()
        return byteArrayOf(GS, 0x21, n)
    }

    fun setFontStyle(fontB: Boolean, emphasized: Boolean, underline: Boolean): ByteArray {
        // ESC ! replaces the whole print-mode byte, so any mode bit left at zero here is switched
        // off, not kept.
        var n = 0
        if (fontB) n = n or 0x01
        if (emphasized) n = n or 0x08
        if (underline) n = n or 0x80
        return byteArrayOf(ESC, 0x21, n.toByte())
    }

    fun resetTextFormatting(): ByteArray {
        // ESC @ goes first, so the explicit left alignment, bold off, underline off and 1x1 size
        // that follow are applied after the reset.
        val result = mutableListOf<Byte>()
        result.addAll(CMD_INIT.toList())
        result.addAll(CMD_ALIGN_LEFT.toList())
        result.addAll(CMD_BOLD_OFF.toList())
        result.addAll(CMD_UNDERLINE_OFF.toList())
        result.addAll(byteArrayOf(GS, 0x21, 0x00).toList()) // Character size 1x1
        return result.toByteArray()
    }

    // ========== Text ==========

    fun setText(text: String, options: TextOptions, encoding: String): ByteArray {
        // Style commands go before the text, and afterwards only the styles this call turned on
        // are switched off. Alignment and character size are never restored, so they carry over to
        // whatever is printed next.
        val result = mutableListOf<Byte>()

        // Alignment
        result.addAll(when (options.align) {
            TextAlign.LEFT -> CMD_ALIGN_LEFT
            TextAlign.CENTER -> CMD_ALIGN_CENTER
            TextAlign.RIGHT -> CMD_ALIGN_RIGHT
        }.toList())

        // Bold
        if (options.bold) {
            result.addAll(CMD_BOLD_ON.toList())
        }

        // Underline
        if (options.underline) {
            result.addAll(CMD_UNDERLINE_ON.toList())
        }

        // Inverse (White on Black)
        if (options.reverse) {
            // GS B 1 -> Enable white/black reverse
            result.addAll(byteArrayOf(GS, 0x42, 0x01).toList())
        }

        // Small Font
        if (options.fontSmall) {
            // ESC M 1 -> Select font B (Small)
            result.addAll(byteArrayOf(ESC, 0x4D, 0x01).toList())
        }

        // Character size
        val sizeN = ((options.widthMultiplier shl 4) or (options.heightMultiplier and 0x0F))
        // The width is shifted into the high nibble without clamping, and the height is masked to
        // the low nibble. Multipliers of 1 and 1 give 0x11, and 0 and 0 give normal size.
        result.addAll(byteArrayOf(GS, 0x21, sizeN.toByte()).toList())

        // Text content
        result.addAll(text.toByteArray(Charset.forName(encoding)).toList())
        // The LF prints the line, so the style resets that follow affect only later text.
        result.add(LF)

        // Reset styles
        if (options.bold) result.addAll(CMD_BOLD_OFF.toList())
        if (options.underline) result.addAll(CMD_UNDERLINE_OFF.toList())
        if (options.reverse) result.addAll(byteArrayOf(GS, 0x42, 0x00).toList()) // GS B 0 -> Disable reverse
        if (options.fontSmall) result.addAll(byteArrayOf(ESC, 0x4D, 0x00).toList()) // ESC M 0 -> Reset font B

        return result.toByteArray()
    }

    // ========== Two Color Printing ==========

    fun printTwoColorImage(blackData: ByteArray, redData: ByteArray?, width: Int, height: Int): ByteArray {
        val result = mutableListOf<Byte>()
        // Each raster row packs 8 dots per byte, rounded up: a width of 384 gives 48 bytes and 385
        // gives 49. Both planes are expected to hold widthBytes × height bytes, row by row, and
        // this method does not check that.
        val widthBytes = (width + 7) / 8

        // Print black part
        result.addAll(byteArrayOf(GS, 0x76, 0x30, 0x00).toList())
        // Header of GS v 0 with m = 0: xL xH (bytes per row), then yL yH (dot rows), each low byte
        // first.
        result.add((widthBytes and 0xFF).toByte())
        result.add(((widthBytes shr 8) and 0xFF).toByte())
        result.add((height and 0xFF).toByte())
        result.add(((height shr 8) and 0xFF).toByte())
        result.addAll(blackData.toList())

        // Print red part: ESC r 1 selects the second colour for it and ESC r 0 restores black
        if (redData != null) {
            // The red plane repeats the same header and dimensions, so it must match the black
            // plane's size.
            result.addAll(byteArrayOf(ESC, 0x72, 0x01, GS, 0x76, 0x30, 0x00).toList())
            result.add((widthBytes and 0xFF).toByte())
            result.add(((widthBytes shr 8) and 0xFF).toByte())
            result.add((height and 0xFF).toByte())
            result.add(((height shr 8) and 0xFF).toByte())
            result.addAll(redData.toList())
            result.addAll(byteArrayOf(ESC, 0x72, 0x00).toList())
        }

        return result.toByteArray()
    }

    // ========== Alignment ==========

    fun setAlignment(align: TextAlign): ByteArray {
        // Returns one of the shared alignment arrays directly.
        return when (align) {
            TextAlign.LEFT -> CMD_ALIGN_LEFT
            TextAlign.CENTER -> CMD_ALIGN_CENTER
            TextAlign.RIGHT -> CMD_ALIGN_RIGHT
        }
    }

    // ========== Barcode ==========

    fun setBarcode(data: String, type: BarcodeType, options: BarcodeOptions): ByteArray {
        // Sends height, module width and HRI position first, then GS k in the form whose count
        // byte precedes the data, so the settings apply to this barcode.
        val result = mutableListOf<Byte>()

        // Set barcode height
        result.addAll(byteArrayOf(GS, 0x68, options.height.toByte()).toList())

        // Set barcode width
        result.addAll(byteArrayOf(GS, 0x77, options.width.toByte()).toList())

        // Set HRI display position
        val hriPos = when (options.textPosition) {
            BarcodeTextPosition.NONE -> 0
            BarcodeTextPosition.ABOVE -> 1
            BarcodeTextPosition.BELOW -> 2
            BarcodeTextPosition.BOTH -> 3
        }
        // The HRI position is sent as GS H n, with 0 for none through 3 for above and below.
        result.addAll(byteArrayOf(GS, 0x48, hriPos.toByte()).toList())

        // Print barcode. CODE128 data must start with a code set; {B unless the caller gave one.
        val content = if (type == BarcodeType.CODE128 && !data.startsWith("{")) "{B$data" else data
        result.addAll(byteArrayOf(GS, 0x6B, getBarcodeType(type)).toList())
        // The count byte is the string length, so "12345" as CODE128 becomes "{B12345" with a
        // count of 7. The data itself is encoded with Kotlin's default UTF-8.
        result.add(content.length.toByte())
        result.addAll(content.toByteArray().toList())

        return result.toByteArray()
    }

    /**
     * These are the m values 65 to 73 of the GS k form that carries a length byte.
     */
    private fun getBarcodeType(type: BarcodeType): Byte {
        return when (type) {
            BarcodeType.UPCA -> 0x41
            BarcodeType.UPCE -> 0x42
            BarcodeType.EAN13 -> 0x43
            BarcodeType.EAN8 -> 0x44
            BarcodeType.CODE39 -> 0x45
            BarcodeType.ITF -> 0x46
            BarcodeType.CODABAR -> 0x47
            BarcodeType.CODE128 -> 0x49
        }
    }

    // ========== QR Code ==========

    fun setQRCode(data: String, options: QRCodeOptions): ByteArray {
        // Five GS ( k commands with cn = 49, in a fixed order: select the model, set the module
        // size, set error correction, store the data, then print what was stored.
        val result = mutableListOf<Byte>()

        // Select QR model (model 2)
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00).toList())

        // Set module size
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, options.size.toByte()).toList())

        // Set error correction level
        val ecc = when (options.errorCorrection) {
            QRErrorCorrection.L -> 0x30
            QRErrorCorrection.M -> 0x31
            QRErrorCorrection.Q -> 0x32
            QRErrorCorrection.H -> 0x33
        }
        // Levels L through H map to 0x30..0x33. The module size above is sent unclamped.
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, ecc.toByte()).toList())

        // Store data
        val dataBytes = data.toByteArray().toList()
        // pL pH count the data plus the three bytes cn fn m (0x31 0x50 0x30): 20 data bytes give
        // 23, so pL = 23 and pH = 0, while 300 bytes give 303, so pL = 47 and pH = 1.
        val storeCmd = byteArrayOf(
            GS, 0x28, 0x6B,
            ((dataBytes.size + 3) % 256).toByte(),
            ((dataBytes.size + 3) / 256).toByte(),
            0x31, 0x50, 0x30
        )
        result.addAll(storeCmd.toList())
        result.addAll(dataBytes)

        // Print the symbol
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30).toList())

        return result.toByteArray()
    }

    // ========== PDF417 ==========

    fun setPDF417(
        data: String,
        errorCorrectionLevel: Int,
        columnCount: Int,
        rowCount: Int,
        moduleWidth: Int,
        rowHeight: Int,
        truncated: Int,
        leftIndicatorRatio: Int
    ): ByteArray {
        // Same GS ( k structure as the QR code, but with cn = 0x30. Every parameter is clamped to
        // a byte before it is sent, so none of them wraps.
        val result = mutableListOf<Byte>()
        val dataBytes = data.toByteArray().toList()

        // Functions 65 to 68: columns, rows, module width, row height
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x41, columnCount.coerceIn(0, 255).toByte()).toList())

        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x42, rowCount.coerceIn(0, 255).toByte()).toList())

        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x43, moduleWidth.coerceIn(0, 255).toByte()).toList())

        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x44, rowHeight.coerceIn(0, 255).toByte()).toList())

        // Function 69: error correction by level (m = 48), n = 48 + level 0..8
        result.addAll(byteArrayOf(
            GS, 0x28, 0x6B, 0x04, 0x00, 0x30, 0x45,
            0x30, (0x30 + errorCorrectionLevel.coerceIn(0, 8)).toByte()
        ).toList())

        // Function 70: standard or truncated symbol
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x46, truncated.coerceIn(0, 255).toByte()).toList())

        // The store length works as in setQRCode: 500 data bytes give 503, sent as 0xF7 0x01.
        val dataLen = dataBytes.size + 3
        // Function 80: store the data
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, (dataLen % 256).toByte(), (dataLen / 256).toByte(), 0x30, 0x50, 0x30).toList())
        result.addAll(dataBytes)

        // Function 81: print the symbol
        result.addAll(byteArrayOf(GS, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x51, 0x30).toList())

        return result.toByteArray()
    }

    // ========== Image ==========

    fun setImage(imageData: ByteArray, width: Int, height: Int, options: ImageOptions): ByteArray {
        // LZO output is used only when the compressor returns a result strictly shorter than the
        // input. Otherwise, and for any other compression type, the plain GS v 0 raster is built.
        return when (options.compression) {
            CompressionType.LZO -> {
                // A null result takes the uncompressed branch below.
                val used = LZOCompressor.tryCompress(imageData)
                if (used != null && used.size < imageData.size) {
                    val result = mutableListOf<Byte>()

                    // GS v 0
                    result.addAll(byteArrayOf(GS, 0x76, 0x30).toList())

                    // Compression flag (0x30 = use LZO)
                    result.add(0x30.toByte())

                    // Width in bytes
                    val widthBytes = (width + 7) / 8
                    // Compressed layout: GS v 0, flag 0x30, two width bytes, two height bytes,
                    // then a four-byte little-endian length. A length of 70000 is sent as 0x70
                    // 0x11 0x01 0x00.
                    result.add((widthBytes and 0xFF).toByte())
                    result.add(((widthBytes shr 8) and 0xFF).toByte())

                    // Height
                    result.add((height and 0xFF).toByte())
                    result.add(((height shr 8) and 0xFF).toByte())

                    // Compressed data length (4 bytes)
                    result.add((used.size and 0xFF).toByte())
                    result.add(((used.size shr 8) and 0xFF).toByte())
                    result.add(((used.size shr 16) and 0xFF).toByte())
                    result.add(((used.size shr 24) and 0xFF).toByte())

                    // Compressed data
                    result.addAll(used.toList())

                    result.toByteArray()
                } else {
                    // Compression did not shrink the data, so the original bytes are sent
                    // uncompressed.
                    val result = mutableListOf<Byte>()
                    val widthBytes = (width + 7) / 8

                    buildUncompressedImageCommand(result, widthBytes, height, imageData)

                    result.toByteArray()
                }
            }
            else -> {
                val result = mutableListOf<Byte>()
                val widthBytes = (width + 7) / 8

                buildUncompressedImageCommand(result, widthBytes, height, imageData)

                result.toByteArray()
            }
        }
    }

    /**
     * Appends to the caller's list instead of returning bytes, and writes m = 0 for normal-scale
     * raster printing.
     */
    private fun buildUncompressedImageCommand(
        result: MutableList<Byte>,
        widthBytes: Int,
        height: Int,
        imageData: ByteArray
    ) {
        // GS v 0
        result.addAll(byteArrayOf(GS, 0x76, 0x30, 0x00).toList())

        // Width in bytes
        result.add((widthBytes and 0xFF).toByte())
        result.add(((widthBytes shr 8) and 0xFF).toByte())

        // Height
        result.add((height and 0xFF).toByte())
        result.add(((height shr 8) and 0xFF).toByte())

        // Image data
        result.addAll(imageData.toList())
    }

    // ========== Status ==========

    fun getRealtimeStatus2(): ByteArray {
        // DLE EOT n are real-time queries for printer status. Each one answers with a single
        // status byte, which parseRealtimeStatuses decodes.
        return byteArrayOf(DLE, 0x04, 0x02) // DLE EOT 2
    }

    fun getRealtimeStatus3(): ByteArray {
        return byteArrayOf(DLE, 0x04, 0x03) // DLE EOT 3
    }

    fun getRealtimeStatus4(): ByteArray {
        return byteArrayOf(DLE, 0x04, 0x04) // DLE EOT 4
    }

    /**
     * Sends only the n = 2 query; statuses 3 and 4 need their own calls.
     */
    fun getStatus(): ByteArray {
        return getRealtimeStatus2()
    }

    /**
     * Each flag is true only when every bit of its mask is set.
     */
    fun parseRealtimeStatuses(
        status2: Byte,
        status3: Byte,
        status4: Byte
    ): PrinterStatus {
        // Parse the realtime status response bytes to PrinterStatus

        val coverOpen = (status3.toInt() and 0x08) == 0x08
        val paperFeedPressed = (status3.toInt() and 0x20) == 0x20
        val printerError = (status3.toInt() and 0x40) == 0x40

        // Both 0x20 and 0x40 must be set: a status4 of 0x20 alone gives false, while 0x60 or 0x7E
        // gives true.
        val paperNearEnd = (status4.toInt() and 0x60) == 0x60

        val outOfPaper = (status4.toInt() and 0x0C) == 0x0C

        val overheat = (status2.toInt() and 0x04) == 0x04

        // outOfPaper and overheat are left out of hasError, so a printer reporting only those
        // gives hasError = false.
        val hasError =
            paperNearEnd || coverOpen || paperFeedPressed || printerError

        // Online is always reported as true; remaining fields keep their defaults
        return PrinterStatus(
            true,
            paperNearEnd,
            outOfPaper,
            overheat,
            hasError,
            coverOpen,
            paperFeedPressed,
            printerError
        )
    }

    fun getPrinterModel(): ByteArray {
        return byteArrayOf(GS, 0x49, 0x43) // GS I C
    }

    fun getPrinterManufacturer(): ByteArray {
        return byteArrayOf(GS, 0x49, 0x42) // GS I B
    }

    fun getPrinterFirmwareVersion(): ByteArray {
        return byteArrayOf(GS, 0x49, 0x41) // GS I A
    }

    fun getPrinterSN(): ByteArray {
        return byteArrayOf(GS, 0x49, 0x44) // GS I D
    }

    // ========== Internal methods ==========

    private fun intTo2BytesLE(value: Int): ByteArray {
        // Negative values become 0, and only the low 16 bits survive: 70000 gives 0x70 0x11.
        val safe = if (value < 0) 0 else value
        val low = (safe and 0xFF).toByte()
        val high = ((safe shr 8) and 0xFF).toByte()
        return byteArrayOf(low, high)
    }

    // ========== Helper methods ==========

    fun setPrintTaskId(taskId: Int): ByteArray {

        // The ID is clamped to 1..9999 and zero-padded, then sent as four ASCII digits: 42 gives
        // "0042", 0 gives "0001" and 12345 gives "9999".
        var packet = byteArrayOf()

        packet += byteArrayOf()

        // Task ID padded to 4 digits
        val taskIdStr = taskId
            .coerceIn(1, 9999)
            .toString()
            .padStart(4, '0')

        // Data payload
        packet += taskIdStr.toByteArray(Charsets.US_ASCII)

        return packet
    }


    /**
     * Decodes the reply as UTF-8, trims it, strips leading underscores, then trims again, so "
     * __ABC \n" becomes "ABC". The second trim removes spaces that sat between the underscores and
     * the text.
     */
    fun parseDeviceInfoText(response: ByteArray): String {
        // Convert bytes to string
        val raw = String(response, Charsets.UTF_8)

        // Trim whitespace and leading underscores
        return raw
            .replace("", "")
            .trim()
            .replaceFirst(Regex("^_+"), "")
            .trim()
    }

}
