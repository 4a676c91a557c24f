/*
 * Builds CPCL printer commands as byte arrays and parses the bytes the printer sends back. Each
 * builder formats one or more CRLF-terminated command lines, or a fixed control sequence, and
 * returns the encoded bytes without writing them anywhere, so the caller concatenates them and
 * sends them in order. A label usually starts with the "!" header from setPrintArea, adds drawing,
 * text and code commands, and ends with print or printReverse. Methods that take an encoding name
 * encode the text with that charset, while the others use Kotlin's default UTF-8. The parsers find
 * the RESULT_MARKER byte in a response and read the bytes after it, or read the last status byte.
 */
package com.printer.sdk.protocol.cpcl

import com.printer.sdk.model.BarcodeOptions
import com.printer.sdk.model.BarcodeTextPosition
import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrintTaskResult
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.model.QRCodeOptions
import com.printer.sdk.model.QRErrorCorrection
import com.printer.sdk.model.TextAlign
import com.printer.sdk.model.TextOptions
import com.printer.sdk.util.ByteUtils
import com.printer.sdk.util.LZOCompressor

/**
 * CPCL 指令生成器
 */
class CPCLCommandGenerator {

    /**
     * 设置文本
     */
    fun setText(text: String, x: Int, y: Int, options: TextOptions, encoding: String): ByteArray {
        val sb = StringBuilder()
        // Bold and underline are switched on before TEXT and off again after it, so they do not
        // carry over to later commands in the same label.
        if (options.bold) {
            sb.append("SETBOLD 1\r\n")
        }
        if (options.underline) {
            sb.append("UNDERLINE ON\r\n")
        }
        options.fontSize.coerceIn(8, 72)
        // Font 4 and size 0 are fixed here, and the text is inserted as given, so a line break
        // inside it would end the TEXT command early.
        sb.append("TEXT 4 0 ").append(x).append(" ").append(y).append(" ").append(text).append("\r\n")
        if (options.bold) {
            sb.append("SETBOLD 0\r\n")
        }
        if (options.underline) {
            sb.append("UNDERLINE OFF\r\n")
        }
        // charset(encoding) throws for an unknown charset name rather than falling back to another
        // encoding.
        return sb.toString().toByteArray(charset(encoding))
    }

    /**
     * 原始TEXT指令
     */
    fun setTextRaw(command: String, font: String, size: String, x: Int, y: Int, text: String, encoding: String = "GBK"): ByteArray {
        // The command word, font and size are passed through unchecked, which lets the caller send
        // TEXT variants the other builders do not cover.
        val line = "$command $font $size $x $y $text\r\n"
        return line.toByteArray(charset(encoding))
    }
    fun printTextWithFont(command: String, text: String, fontName: String, size: Int, spacing: Int, x: Int, y: Int, encoding: String = "GBK"): ByteArray {
        val line = "$command $fontName $size $spacing $x $y $text\r\n"
        return line.toByteArray(charset(encoding))
    }
    /**
     * 打印 TEXT：相对打印位置
     */
    fun printTextWithFont(text: String, fontName: String, size: Int, spacing: Int, x: Int, y: Int, encoding: String = "GBK"): ByteArray {
        // Same line as the overload above with the command word fixed to TEXT.
        val command = "TEXT $fontName $size $spacing $x $y $text\r\n"
        return command.toByteArray(charset(encoding))
    }
    /**
     * 绘制线条
     */
    fun drawLine(x1: Int, y1: Int, x2: Int, y2: Int, width: Int): ByteArray {
        // toByteArray() without a charset encodes as UTF-8, which is the same as ASCII for these
        // purely numeric commands.
        val command = "LINE $x1 $y1 $x2 $y2 $width\r\n"
        return command.toByteArray()
    }

    /**
     * 绘制反色线条
     */
    fun drawInverseLine(x1: Int, y1: Int, x2: Int, y2: Int, width: Int): ByteArray {
        val command = "INVERSE-LINE $x1 $y1 $x2 $y2 $width\r\n"
        return command.toByteArray()
    }

    /**
     * 绘制矩形框
     */
    fun drawBox(x1: Int, y1: Int, x2: Int, y2: Int, lineWidth: Int): ByteArray {
        val command = "BOX $x1 $y1 $x2 $y2 $lineWidth\r\n"
        return command.toByteArray()
    }

    /**
     * 打印图片
     * CG
     * 指令格式：CG 每行字节数、高度 x坐标 y坐标 data
     */
    fun setImage(imageData: ByteArray, x: Int, y: Int, width: Int, height: Int, options: ImageOptions): ByteArray {
        // Rounds the pixel width up to whole bytes at 8 pixels per byte, so a width of 203 gives
        // 26 bytes per line.
        val bytesPerLine = (width + 7) / 8
        return when (options.compression) {
            CompressionType.LZO -> buildLzoImageCommand(imageData, bytesPerLine, height, x, y)
            else -> {
                // Uncompressed form: the header line, then imageData copied unchanged, which is
                // expected to hold bytesPerLine * height bytes, then CRLF.
                val commands = arrayOf(
                    ("CG $bytesPerLine $height $x $y ").toByteArray(),
                    imageData,
                    "\r\n".toByteArray()
                )
                ByteUtils.merge(*commands)
            }
        }
    }
    private fun buildLzoImageCommand(data: ByteArray, bytesPerLine: Int, height: Int, x: Int, y: Int): ByteArray {
        // Small images go out as one CGLZO block; the bytesPerLine <= 0 check also keeps the
        // division on the chunked path from dividing by zero.
        if (data.size <= LZO_PACK_SIZE || bytesPerLine <= 0) {
            // The compressed length goes into the header so the printer knows how many binary
            // bytes follow; a null from tryCompress becomes an IllegalStateException.
            val compressed = LZOCompressor.tryCompress(data)
                ?: throw IllegalStateException("LZO compression unavailable or failed")
            val commands = arrayOf(
                ("CGLZO $bytesPerLine $height $x $y ${compressed.size}\r\n").toByteArray(),
                compressed,
                "\r\n".toByteArray()
            )
            return ByteUtils.merge(*commands)
        }
        // 数据过大时按整行分包压缩
        val linesPerPack = (LZO_PACK_SIZE / bytesPerLine).coerceAtLeast(1)
        val chunkSize = bytesPerLine * linesPerPack
        val results = mutableListOf<ByteArray>()
        var offset = 0
        var currentY = y
        while (offset < data.size) {
            val end = (offset + chunkSize).coerceAtMost(data.size)
            val chunk = data.copyOfRange(offset, end)
            val compressed = LZOCompressor.tryCompress(chunk)
                ?: throw IllegalStateException("LZO compression unavailable or failed")
            // The last chunk can be shorter than the others, so its row count comes from its own
            // size.
            val chunkHeight = chunk.size / bytesPerLine
            val commands = arrayOf(
                ("CGLZO $bytesPerLine $chunkHeight $x $currentY ${compressed.size}\r\n").toByteArray(),
                compressed,
                "\r\n".toByteArray()
            )
            results.add(ByteUtils.merge(*commands))
            // Each block is placed directly under the previous one by moving its y down by the
            // rows already sent.
            currentY += chunkHeight
            offset = end
        }

        // The result is all CGLZO blocks back to back, in top-to-bottom order.
        return ByteUtils.merge(*results.toTypedArray())
    }



    /**
     * 文本块打印 TL
     * 指令格式：TL 字体大小 字体类型 横坐标 纵坐标 模式 记录间距 数据
     */
    fun printTextBlock(
        text: String,
        x: Int,
        y: Int,
        font: String = "0",
        fontSize: Int = 8,
        mode: Int = 0,
        recordSpacing: Int,
        encoding: String = "GBK"
    ): ByteArray {
        // The field order follows the TL format, with size before font, which is the reverse of
        // the parameter order.
        val command = "TL $fontSize $font $x $y $mode $recordSpacing $text\r\n"
        return command.toByteArray(charset(encoding))
    }

    /**
     * 背景文字打印
     * 指令格式：BACKGROUND 间距，BKT 比例 0 横坐标 纵坐标 数据
     */
    fun printBackgroundText(
        text: String,
        x: Int,
        y: Int,
        ratio: Int,
        spacing: Int,
        encoding: String = "GBK"
    ): ByteArray {
        val prefix = buildString {
            append("BACKGROUND ")
            // Produces two lines, BACKGROUND with the spacing and then BKT with the ratio, a
            // literal 0 and the position, followed by the text.
            append(spacing).append(END).append("BKT ").append(ratio).append(" 0 ")
            append(x).append(SPACE).append(y).append(SPACE)
        }
        val postfix = END
        val command = "$prefix$text$postfix"
        return command.toByteArray(charset(encoding))
    }

    /**
     * 打印 PDF-417
     * BARCODE PDF-417
     * 指令格式：BARCODE PDF-417 横坐标 纵坐标 XD n YD n C n S n
     */
    fun printPDF417(
        data: String,
        x: Int,
        y: Int,
        xd: Int = 2,
        yd: Int = 6,
        columns: Int = 2,
        security: Int = 2
    ): ByteArray {
        // The header line ends with CRLF, so the data starts on its own line.
        val prefix = buildString {
            append("BARCODE PDF-417 ")
            append(x).append(" ").append(y).append(" XD ").append(xd).append(" YD ").append(yd)
            append(" C ").append(columns).append(" S ").append(security).append(END)
        }
        // ENDPDF closes the data lines; without it the commands after it are read as data.
        val postfix = "${END}ENDPDF$END"
        val command = "$prefix$data$postfix"
        return command.toByteArray()
    }

    /**
     * 打印二维码
     * 指令格式：BARCODE QR 横坐标 纵坐标 L、M、Q、H 单元长度  MA,打印内容
     */
    fun setQRCode(data: String, x: Int, y: Int, options: QRCodeOptions): ByteArray {
        // The data line and ENDQR are encoded as UTF-8, whatever encoding the text commands use.
        val sb = StringBuilder()
        sb.append("BARCODE QR ")

        // Maps the four correction levels to the digits 1 to 4 sent after "M".
        val correctionChar = when (options.errorCorrection) {
            QRErrorCorrection.L -> "1"
            QRErrorCorrection.M -> "2"
            QRErrorCorrection.Q -> "3"
            QRErrorCorrection.H -> "4"
        }

        sb.append(x).append(" ")
            .append(y).append(" ")
            .append("M ")
            .append(correctionChar).append(" ")
            .append("U ") // 模块宽度
            .append(options.size).append("\r\n")
            .append("MA,").append(data)
            .append("\r\n")

        // ENDQR closes the data block; without it, the lines that follow would be read as QR data.
        sb.append("ENDQR").append("\r\n")
        return sb.toString().toByteArray()
    }

    /**
     * 打印一维条码
     * BARCODE
     * 指令格式：BARCODE 条码类型 窄单元号 宽单元号 条码高度 X Y 数据
     */
    fun setBarcode(data: String, type: BarcodeType, x: Int, y: Int, options: BarcodeOptions): ByteArray {
        val sb = StringBuilder()
        // Every BarcodeType has a branch, so adding an enum value breaks compilation here until it
        // is mapped.
        val typeStr = when (type) {
            BarcodeType.CODE128 -> "128"
            BarcodeType.CODE39 -> "39"
            BarcodeType.EAN13 -> "EAN13"
            BarcodeType.EAN8 -> "EAN8"
            BarcodeType.UPCA -> "UPCA"
            BarcodeType.UPCE -> "UPCE"
            BarcodeType.ITF -> "I2OF5"
            BarcodeType.CODABAR -> "CODABAR"
        }

        // 需要显示条码文字时临时打开 BARCODE-TEXT
        if (options.textPosition != BarcodeTextPosition.NONE) {
             // The text font and offset values are fixed here; options only decides whether
             // BARCODE-TEXT is sent at all.
             sb.append("BARCODE-TEXT 7 0 5").append("\r\n")
        }

        // The wide element is always sent as 1; only the narrow width and the height come from
        // options.
        sb.append("BARCODE ")
            .append(typeStr)
            .append(" ")
            .append(options.width) // Narrow
            .append(" 1 ")
            .append(options.height) // Height
            .append(" ")
            .append(x)
            .append(" ")
            .append(y)
            .append(" ")
            .append(data)
            .append("\r\n")
            
        // Turning BARCODE-TEXT off again keeps the human-readable line from appearing under later
        // barcodes.
        if (options.textPosition != BarcodeTextPosition.NONE) {
             sb.append("BARCODE-TEXT OFF").append("\r\n")
        }
        
        return sb.toString().toByteArray()
    }

    /**
     * 设置打印区域大小
     * 指令格式：! 初始化补偿 水平DPI 垂直DPI 页面高度 份数
     */
    fun setPrintArea(offset: Int, horizontalDPI: Int, verticalDPI: Int, height: Int, count: Int = 1): ByteArray {
        // This "!" line opens a label, so it must be sent before any drawing command, and count
        // sets how many copies the later PRINT produces.
        val command = "! $offset $horizontalDPI $verticalDPI $height $count\r\n"
        return command.toByteArray()
    }

    /**
     * 设置页面宽度
     * 指令格式：PW 宽度
     */
    fun setPageWidth(width: Int): ByteArray {
        val command = "PW $width\r\n"
        return command.toByteArray()
    }

    /**
     * 标签对齐
     * 指令格式：ALIGN 方式
     */
    fun setAlign(align: TextAlign): ByteArray {
        // An alignment line applies to the commands that follow it until another alignment line is
        // sent.
        val command = when (align) {
            TextAlign.LEFT -> "LEFT\r\n"
            TextAlign.CENTER -> "CENTER\r\n"
            TextAlign.RIGHT -> "RIGHT\r\n"
        }
        return command.toByteArray()
    }

    /**
     * 设置指定层号
     * 指令格式：SETLAYER 层号
     */
    fun setLayer(layerIndex: Int): ByteArray {
        val command = "SETLAYER $layerIndex\r\n"
        return command.toByteArray()
    }

    /**
     * 设置倍率
     * 指令格式：SETMAG 横向倍率 纵向倍率
     */
    fun setMagnification(xMag: Int, yMag: Int): ByteArray {
        val command = "SETMAG $xMag $yMag\r\n"
        return command.toByteArray()
    }

    /**
     * 设置打印速度
     * SPEED
     * 指令格式：SPEED 等级
     */
    fun setSpeed(speed: Int): ByteArray {
        // Out-of-range levels are clamped rather than rejected, so 9 is sent as 5 and -1 as 0.
        val command = "SPEED ${speed.coerceIn(0, 5)}\r\n"
        return command.toByteArray()
    }

    /**
     * 设置打印黑度
     * CONTRAST
     * 指令格式：CONTRAST 等级
     */
    fun setContrast(level: Int): ByteArray {
        // Clamped to 0..3, so a request of 5 is sent as 3.
        val command = "CONTRAST ${level.coerceIn(0, 3)}\r\n"
        return command.toByteArray()
    }

    /**
     * 设置打印层黑度
     * SETBOLD
     * 指令格式：SETBOLD 等级
     */
    fun setBold(level: Int): ByteArray {
        // Clamped to 0..5; setText sends its own SETBOLD 1 and SETBOLD 0 lines, which replace any
        // level set here.
        val command = "SETBOLD ${level.coerceIn(0, 5)}\r\n"
        return command.toByteArray()
    }

    /**
     * 设置编码
     * ENCODING
     * 指令格式：ENCODING 编码ID
     */
    fun setEncoding(encoding: String): ByteArray {
        // The name is sent as given; it does not change the charset that other methods here use to
        // encode their own text.
        val command = "ENCODING $encoding\r\n"
        return command.toByteArray()
    }

    /**
     * 设置国家代码页
     * COUNTRY
     * 指令格式：COUNTRY 代码ID
     */
    fun setCountry(country: String): ByteArray {
        val command = "COUNTRY $country\r\n"
        return command.toByteArray()
    }

    /**
     * 离线退纸
     * 指令格式：BACKFEED
     */
    fun backFeed(mm: Int): ByteArray {
        val command = "BACKFEED $mm\r\n"
        return command.toByteArray()
    }

    /**
     * 切刀切割标签
     * 指令格式：CUT 或 PARTIAL-CUT
     */
    fun cutPaper(partialCut: Boolean): ByteArray {
        // Chooses between a partial and a full cut by the flag, with no other parameter.
        val command = if (partialCut) "PARTIAL-CUT\r\n" else "CUT\r\n"
        return command.toByteArray()
    }

    /**
     * 打印蜂鸣
     * 指令格式：BEEP 时长
     */
    fun beep(durationMs: Int): ByteArray {
        // BEEP counts in 1/8 s steps, so 500 ms is sent as "BEEP 4".
        val command = "BEEP ${(durationMs / 125).coerceAtLeast(1)}\r\n"
        return command.toByteArray()
    }

    /**
     * 生成查询打印状态的指令
     */
    fun getStatus(): ByteArray {
        // A fixed two-byte query; its reply is read by parseStatus.
        return byteArrayOf(0x1B, 0x68)
    }
    /**
     * 设置打印任务ID
     */
    fun setTaskId(taskId: Int): ByteArray {
        // A fixed prefix followed by taskId as four bytes from ByteUtils.intTo4BytesLE;
        // parsePrintTaskResult reads the id back lowest byte first.
        return ByteUtils.merge(
            byteArrayOf(0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30),
            ByteUtils.intTo4BytesLE(taskId)
        )
    }

    /**
     * 打印任务结果
     */
    fun parsePrintTaskResult(buffer: ByteArray): PrintTaskResult? {
        // Only the first marker in the buffer is used, and a marker that is split across two reads
        // is not joined.
        val index = buffer.indexOf(RESULT_MARKER)

        // Needs the marker plus five bytes, one code and four id bytes; a shorter tail returns
        // null so the caller can wait for more data.
        if (index == -1 || buffer.size - index < 6) return null
        val code = buffer[index + 1]
        // Rebuilds the id lowest byte first; bytes 02 01 00 00 after the code give 258.
        val taskId = (buffer[index + 2].toInt() and 0xFF) or
                (buffer[index + 3].toInt() and 0xFF shl 8) or
                (buffer[index + 4].toInt() and 0xFF shl 16) or
                (buffer[index + 5].toInt() and 0xFF shl 24)

        // Status is 0 for a zero code, 2 if bit 0x02 is set, 1 if only bit 0x01 is set, and 3
        // otherwise, so a code of 0x03 maps to 2.
        return PrintTaskResult(
            id = taskId,
            status = when {
                (code.toInt() and 0xFF) == 0x00 -> 0
                (code.toInt() and 0x02) == 0x02 -> 2
                (code.toInt() and 0x01) == 0x01 -> 1
                else -> 3
            }
        )
    }
    /**
     * 打印结果
     */
    fun parsePrintResultWithoutId(buffer: ByteArray): Int? {
        // Same code mapping as parsePrintTaskResult, but without an id, so only two bytes are
        // needed.
        val index = buffer.indexOf(RESULT_MARKER)

        if (index == -1 || buffer.size - index < 2) return null
        val code = buffer[index + 1]
        return when {
            (code.toInt() and 0xFF) == 0x00 -> 0
            (code.toInt() and 0x02) == 0x02 -> 2
            (code.toInt() and 0x01) == 0x01 -> 1
            else -> 3
        }
    }

    /**
     * 结束状态对象 打开或关闭
     */
    fun openEndStatus(open: Boolean): ByteArray {
        // Only the fourth byte depends on the flag, 0x01 to open and 0x00 to close.
        return byteArrayOf(0x1B, 0x1B, 0x31, if (open) 0x01 else 0x00, 0x0D, 0x0A)
    }

    /**
     * 结束状态对象
     */
    fun parseEndStatus(buffer: ByteArray): Int? {
        // Returns the raw byte after the marker as 0..255, without mapping it.
        val index = buffer.indexOf(RESULT_MARKER)
        if (index == -1 || buffer.size - index < 2) return null
        return buffer[index + 1].toInt() and 0xFF
    }

    /**
     * 解析打印机状态
     */
    fun parseStatus(response: ByteArray): PrinterStatus {
        // An empty reply is reported as offline and not ready.
        if (response.isEmpty()) {
            return PrinterStatus(isOnline = false, isReady = false)
        }

        // Only the last byte counts, so a buffer that holds older replies still yields the newest
        // status.
        val statusByte = response[response.size - 1]
        // Ready needs a nonzero byte with bits 0x02 and 0x04 clear: 0x01 is ready, 0x03 is cover
        // open, and 0x00 is not ready.
        val isReady = statusByte.toInt() and 0xFF != 0x00 && (statusByte.toInt() and 0x06) == 0x00 // 只有两次都为0 才可以打印
        return PrinterStatus(
            isOnline = true,
            isCoverOpen = (statusByte.toInt() and 0x02) == 0x02, // 开盖
            isLowBattery = (statusByte.toInt() and 0x04) == 0x04, // 电池电量低
            isReady = isReady // 是否可以打印
        )
    }

    /**
     * (CPCL 特有) 保存表单
     */
    fun saveForm(formName: String): ByteArray {
        // Names longer than 16 characters are cut to their first 16, so two long names that share
        // a prefix refer to the same form.
        return "FORM SAVE ${formName.take(16)}\r\n".toByteArray()
    }

    /**
     * (CPCL 特有) 删除表单
     */
    fun deleteForm(formName: String): ByteArray {
        return "FORM DELETE ${formName.take(16)}\r\n".toByteArray()
    }

    /**
     * (CPCL 特有) 指定表单
     */
    fun loadForm(formName: String): ByteArray {
        return "FORM LOAD ${formName.take(16)}\r\n".toByteArray()
    }

    /**
     * (CPCL 特有) 设置打印下划线
     */
    fun setUnderline(enable: Boolean): ByteArray {
        return if (enable) {
            "UNDERLINE ON\r\n".toByteArray()
        } else {
            "UNDERLINE OFF\r\n".toByteArray()
        }
    }

    companion object {
        private const val SPACE = " "
        private const val END = "\r\n"
        /**
         * The byte that starts every reply read by the three result parsers.
         */
        private const val RESULT_MARKER = 0xCC.toByte()

        /**
         * Images above this many bytes are compressed in row-aligned chunks of at most this size.
         */
        private const val LZO_PACK_SIZE = 102400
    }

    /** 走纸 */
    fun form(): ByteArray {
        // Sends only the FORM keyword with no parameters.
        return "FORM\r\n".toByteArray()
    }
    /** 走纸 */
    fun feedPaper(mm: Int): ByteArray {
        // The mm argument is not used, so the bytes are the same as form().
        return "FORM\r\n".toByteArray()
    }
    /** 打印 */
    fun print(): ByteArray {
        return "PRINT\r\n".toByteArray()
    }
    /** 打印 */
    fun printReverse(): ByteArray {
        // Ends the label like print(), with POPRINT in place of PRINT.
        return "POPRINT\r\n".toByteArray()
    }

    /** 自检 */
    fun selfTest(): ByteArray {
        // A fixed byte sequence that includes CR LF separators, built as a new array on each call.
        return byteArrayOf(
            0x21, 0x20, 0x55, 0x54, 0x49, 0x4c, 0x49, 0x54, 0x49,
            0x45, 0x53, 0x0d, 0x0a, 0x52,
            0x2d, 0x53, 0x45, 0x4c, 0x46, 0x50, 0x52, 0x49, 0x4e,
            0x54, 0x0d, 0x0a,	0x50, 0x52, 0x49, 0x4e, 0x54, 0x0d, 0x0a
        )
    }
    
}
