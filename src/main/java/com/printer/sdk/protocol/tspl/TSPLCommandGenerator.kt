package com.printer.sdk.protocol.tspl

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
import com.printer.sdk.util.ByteUtils
import com.printer.sdk.util.LZOCompressor

import java.nio.charset.Charset

/**
 * TSPL指令生成器
 * 
 * 生成符合TSC TSPL2标准的指令
 */
class TSPLCommandGenerator {

    /**
     * 清除图像缓冲区
     */
    fun clear(): ByteArray {
        val command = "CLS\r\n"
        // toByteArray() with no argument encodes as UTF-8; commands built this way contain only
        // ASCII unless they carry caller text.
        return command.toByteArray()
    }
    
    /**
     * This is the same as clear() under the TSPL command name.
     */
    fun cls(): ByteArray {
        return clear()
    }
    
    /**
     * 设置标签尺寸
     * 
     * @param width 标签宽度（mm）
     * @param height 标签高度（mm）
     */
    fun setSize(width: Int, height: Int): ByteArray {
        val command = "SIZE ${width}mm,${height}mm\r\n"
        return command.toByteArray()
    }
    
    /**
     * 设置标签间隙
     * 
     * @param gap 间隙长度（mm）
     * @param offset 间隙偏移（mm）
     */
    fun setGap(gap: Int, offset: Int = 0): ByteArray {
        // TSC标准格式: GAP r,s 或 GAP r mm, s mm
        val command = "GAP ${gap}mm,${offset}mm\r\n"
        return command.toByteArray()
    }
    
    /**
     * 设置打印方向
     * 
     * @param direction 打印方向（0或1）
     */
    fun setDirection(direction: Int): ByteArray {
        val command = "DIRECTION $direction\r\n"
        return command.toByteArray()
    }

    /**
     * 设置打印速度
     * 
     * @param speed 打印速度（1-15）
     */
    fun setSpeed(speed: Int): ByteArray {
        // Out-of-range values are clamped rather than rejected, e.g. 20 becomes 15 and 0 becomes
        // 1.
        val command = "SPEED ${speed.coerceIn(1, 15)}\r\n"
        return command.toByteArray()
    }

    /**
     * 设置打印浓度
     * 
     * @param density 打印浓度（0-15）
     */
    fun setDensity(density: Int): ByteArray {
        val command = "DENSITY ${density.coerceIn(0, 15)}\r\n"
        return command.toByteArray()
    }
    
    /**
     * 设置偏移量
     * 
     * @param offset 偏移量（mm）
     */
    fun setOffset(offset: Int): ByteArray {
        val command = "OFFSET ${offset}mm\r\n"
        return command.toByteArray()
    }
    
    /**
     * 设置参考点
     * 
     * @param x X坐标
     * @param y Y坐标
     */
    fun setReference(x: Int, y: Int): ByteArray {
        val command = "REFERENCE $x,$y\r\n"
        return command.toByteArray()
    }
    
    /**
     * 蜂鸣器发声
     */
    fun sound(level: Int, interval: Int): ByteArray {
        val command = "SOUND $level,$interval\r\n"
        return command.toByteArray()
    }

    /**
     * 设置粗体打印
     * 
     * @param enabled 是否启用（0或1）
     */
    fun setBold(enabled: Int): ByteArray {
        val command = "BOLD ${enabled.coerceIn(0, 1)}\r\n"
        return command.toByteArray()
    }
    
    // --- 条码命令 ---
    
    /**
     * 打印一维条码
     * 
     * @param data 条码内容
     * @param type 条码类型
     * @param x X坐标
     * @param y Y坐标
     * @param options 条码选项（高度、文字位置、旋转角度、条宽）
     */
    fun setBarcode(data: String, type: BarcodeType, x: Int, y: Int, options: BarcodeOptions): ByteArray {
        val typeStr = when (type) {
            BarcodeType.CODE128 -> "128"
            BarcodeType.CODE39 -> "39"
            BarcodeType.EAN13 -> "EAN13"
            BarcodeType.EAN8 -> "EAN8"
            BarcodeType.UPCA -> "UPCA"
            BarcodeType.UPCE -> "UPCE"
            // ITF is always sent as the ITF14 symbology.
            BarcodeType.ITF -> "ITF14"
            BarcodeType.CODABAR -> "CODA"
        }
        
        // These are the readable-text codes for the BARCODE command: 0 hides the text and 1 to 3
        // select its placement.
        val readable = when (options.textPosition) {
            BarcodeTextPosition.NONE -> "0"
            BarcodeTextPosition.ABOVE -> "1"
            BarcodeTextPosition.BELOW -> "2"
            BarcodeTextPosition.BOTH -> "3"
        }
        
        val command = buildString {
            append("BARCODE ")
            append("$x,$y,\"")
            // options.width fills both the narrow and the wide bar fields, so narrow and wide bars
            // come out equal in width.
            append("$typeStr\",${options.height},${readable},${options.rotation},${options.width},${options.width},")
            append("\"$data\"\r\n")
        }
        return command.toByteArray()
    }
    
    /**
     * 打印QR码
     * 
     * @param data 二维码数据
     * @param x X坐标
     * @param y Y坐标
     * @param options 二维码选项（纠错级别、单元格大小、旋转角度）
     */
    fun setQRCode(data: String, x: Int, y: Int, options: QRCodeOptions): ByteArray {
        val ec = when (options.errorCorrection) {
            QRErrorCorrection.L -> "L"
            QRErrorCorrection.M -> "M"
            QRErrorCorrection.Q -> "Q"
            QRErrorCorrection.H -> "H"
        }
        
        val command = buildString {
            append("QRCODE ")
            // Mode A is always sent, and options.size becomes the cell width.
            append("$x,$y,$ec,${options.size},A,${options.rotation},")
            append("\"$data\"\r\n")
        }
        return command.toByteArray()
    }
    
    // --- 图形命令 ---
    
    /**
     * 绘制线条
     * 
     * @param x X坐标
     * @param y Y坐标
     * @param width 线条宽度
     * @param height 线条高度
     */
    fun drawBar(x: Int, y: Int, width: Int, height: Int): ByteArray {
        val command = "BAR $x,$y,$width,$height\r\n"
        return command.toByteArray()
    }
    
    /**
     * 绘制矩形
     * 
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度
     * @param height 高度
     * @param thickness 线条粗细
     */
    fun drawBox(x: Int, y: Int, width: Int, height: Int, thickness: Int): ByteArray {
        // TSPL BOX takes two corners, so width and height are added to the start point, e.g. x 10
        // with width 50 gives an end x of 60.
        val command = "BOX $x,$y,${x + width},${y + height},$thickness\r\n"
        return command.toByteArray()
    }
    
    /**
     * 绘制圆形
     * 
     * @param x X坐标
     * @param y Y坐标
     * @param diameter 直径
     * @param thickness 线条粗细
     */
    fun drawCircle(x: Int, y: Int, diameter: Int, thickness: Int): ByteArray {
        val command = "CIRCLE $x,$y,$diameter,$thickness\r\n"
        return command.toByteArray()
    }
    
    /**
     * 绘制椭圆
     * 
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度（ELLIPSE 取整个宽度，不是半径）
     * @param height 高度
     * @param thickness 线条粗细
     */
    fun drawEllipse(x: Int, y: Int, width: Int, height: Int, thickness: Int): ByteArray {
        val command = "ELLIPSE $x,$y,$width,$height,$thickness\r\n"
        return command.toByteArray()
    }

    /**
     * 清除指定区域
     */
    fun erase(x: Int, y: Int, width: Int, height: Int): ByteArray {
        val command = "ERASE $x,$y,$width,$height\r\n"
        return command.toByteArray()
    }

    /**
     * 背向走纸
     * 
     * @param dots 纸张回退的点数
     */
    fun backFeed(dots: Int): ByteArray {
        val command = "BACKFEED $dots\r\n"
        return command.toByteArray()
    }

    /**
     * 走纸
     * 
     * @param dots 纸张前进的点数
     */
    fun feedPaper(dots: Int): ByteArray {
        val command = "FEED $dots\r\n"
        return command.toByteArray()
    }

    /**
     * 走纸到定位点（FormFeed）
     */
    fun formFeed(): ByteArray {
        val command = "FORMFEED\r\n"
        return command.toByteArray()
    }

    /**
     * 走纸到起始位置
     */
    fun home(): ByteArray {
        val command = "HOME\r\n"
        return command.toByteArray()
    }

    /**
     * 切刀指令
     */
    fun cutPaper(): ByteArray {
        val command = "CUT\r\n"
        return command.toByteArray()
    }

    /**
     * 设置黑标
     * 
     * @param mark 黑标高度（mm）
     * @param offset 额外偏移（mm）
     */
    fun setBlackMark(mark: Int, offset: Int = 0): ByteArray {
        val command = "BLINE ${mark}mm,${offset}mm\r\n"
        return command.toByteArray()
    }

    /**
     * 限制走纸距离
     * 
     * @param length 限制长度（mm）
     */
    fun limitFeed(length: Int): ByteArray {
        val command = "LIMITFEED ${length}mm\r\n"
        return command.toByteArray()
    }

    /**
     * 设置黑标/间隙感应位置
     * 
     * @param position 位置值（1-8）
     */
    fun setBlackMarkPosition(position: Int): ByteArray {
        // The value is clamped to 1..8 before it is sent.
        val command = "SET PEEL ${position.coerceIn(1, 8)}\r\n"
        return command.toByteArray()
    }

    /**
     * 执行打印动作
     */
    fun print(copies: Int): ByteArray {
        // The second PRINT argument is fixed at 1, so each call only repeats the copy count.
        val command = "PRINT $copies,1\r\n"
        return command.toByteArray()
    }

    /**
     * 获取状态
     */
    fun getStatus(): ByteArray {
        // This is a fixed escape sequence (ESC, '!', '?', CR, LF) rather than a text command, so
        // it skips the usual toByteArray path.
        return byteArrayOf(0x1B, '!'.code.toByte(), '?'.code.toByte(), 0x0D, 0x0A)
    }

    /**
     * 解析状态响应
     */
    fun parseStatus(response: ByteArray): PrinterStatus {
        if (response.isEmpty()) {
            // An empty reply yields a status whose first flag is false and fifth flag is true,
            // with every other flag false.
            return PrinterStatus(false, false, false, false, true, false, false, false, false, false)
        }
        // 6字节响应时状态位于第5个字节，否则位于第1个字节
        val index = if (response.size == 6) 4 else 0
        if (index >= response.size) {
            return PrinterStatus(false, false, false, false, true, false, false, false, false, false)
        }
        // Byte.toInt() sign-extends, so a status byte with bit 7 set becomes negative; the 0x80
        // test still matches because the low eight bits are unchanged.
        val status = response[index].toInt()
        
        // Only bits 0x04, 0x01, 0x80 and 0x20 are read; they fill the second, fourth, eighth and
        // ninth constructor arguments in that order, and the first argument is always true here.
        return PrinterStatus(
            true,
            status and 0x04 != 0,
            false,
            status and 0x01 != 0,
            false,
            false,
            false,
            status and 0x80 != 0,
            status and 0x20 != 0,
            false
        )
    }

    /**
     * 设置代码页
     */
    fun setCodePage(codePage: String): ByteArray {
        val command = "CODEPAGE $codePage\r\n"
        return command.toByteArray()
    }

    /**
     * 自检
     */
    fun selfTest(): ByteArray = "SELFTEST\r\n".toByteArray()

    /**
     * 打印水印
     * @param level 水印等级 (0-11)
     */
    fun printWaterMark(level: Int): ByteArray {
        // Levels outside 0..11 are clamped to the nearest bound.
        val safeLevel = level.coerceIn(0, 11)
        val command = "WATERMARK $safeLevel\r\n"
        return command.toByteArray()
    }

    /**
     * 绘制反显区域
     */
    fun reverse(x: Int, y: Int, width: Int, height: Int): ByteArray {
        val command = "REVERSE $x,$y,$width,$height\r\n"
        return command.toByteArray()
    }

    /**
     * 打印PDF417码
     */
    fun printPDF417(x: Int, y: Int, width: Int, height: Int, rotation: Int, options: List<String> = emptyList(), expression: String): ByteArray {
        // With options ["E3","M1"] this gives ",E3,M1,"; with none it gives a single comma, so the
        // quoted data always follows a separator.
        val pOpt = if (options.isNotEmpty()) ",${options.joinToString(",")}," else ","
        val command = "PDF417 $x,$y,$width,$height,$rotation$pOpt\"$expression\"\r\n"
        return command.toByteArray()
    }

    /**
     * 打印二维码 (DataMatrix)
     */
    fun printDataMatrix(x: Int, y: Int, width: Int, height: Int, ecc: Int, cid: Int, rotation: Int, expression: String): ByteArray {
        val command = "DMATRIX $x,$y,$width,$height,$ecc,$cid,$rotation,\"$expression\"\r\n"
        return command.toByteArray()
    }

    /**
     * 打印MaxiCode码
     */
    fun printMaxiCode(x: Int, y: Int, mode: Int, clazz: Int, country: Int, post: String, lm: String, message: String): ByteArray {
        val command = "MAXICODE $x,$y,$mode,$clazz,$country,$post,$lm,\"$message\"\r\n"
        return command.toByteArray()
    }

    /**
     * 打印文本TEXT命令
     */
    fun printTextWithFont(
        text: String, 
        x: Int, 
        y: Int, 
        fontType: FontType, 
        rotation: Int = 0, 
        xMul: Int = 1, 
        yMul: Int = 1, 
        encoding: String = "GBK"
    ): ByteArray {
        val command = "TEXT $x,$y,\"${fontType.value}\",$rotation,$xMul,$yMul,\"$text\"\r\n"
        // charset() looks the name up like Charset.forName and throws on an unknown name. The
        // whole command, not only the text, is encoded with it.
        return command.toByteArray(charset(encoding))
    }

    /**
     * 绘制大文本块BLOCK命令
     */
    fun printTextBlock(
        text: String, 
        x: Int, 
        y: Int, 
        width: Int, 
        height: Int, 
        fontType: FontType = FontType.FONT_4, 
        rotation: Int = 0, 
        xMul: Int = 1, 
        yMul: Int = 1, 
        encoding: String = "GBK"
    ): ByteArray {
        val command = "BLOCK $x,$y,$width,$height,\"${fontType.value}\",$rotation,$xMul,$yMul,\"$text\"\r\n"
        return command.toByteArray(charset(encoding))
    }

    /**
     * 打印文本（字体4，按字号计算放大倍数）
     */
    fun setText(text: String, x: Int, y: Int, options: TextOptions, encoding: String): ByteArray {
        // The magnification is fontSize / 8 clamped to 1..8, e.g. 24 gives 3, 5 gives 1 and 100
        // gives 8. The same value is used for both axes.
        val xMul = (options.fontSize / 8).coerceIn(1, 8)
        val yMul = (options.fontSize / 8).coerceIn(1, 8)
        // TEXT alignment: 0 default (left), 1 left, 2 center, 3 right
        val align = when (options.align) {
            TextAlign.LEFT -> "0"
            TextAlign.CENTER -> "2"
            TextAlign.RIGHT -> "3"
        }
        val command = "TEXT $x,$y,\"4\",0,$xMul,$yMul,$align,\"$text\"\r\n"
        // An unknown encoding name makes Charset.forName throw, so no bytes are produced.
        return command.toByteArray(Charset.forName(encoding))
    }
    
    /**
     * 加载PCX图片到打印机
     */
    fun putPcx(x: Int, y: Int, filename: String): ByteArray {
        val command = "PUTPCX $x,$y,\"$filename\"\r\n"
        return command.toByteArray()
    }
    
    /**
     * 打印位图/图片
     * 
     * @param imageData 位图二进制数据（1位/像素）
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度（像素）
     * @param height 高度（像素）
     * @param options 打印选项（支持压缩）
     */
    fun setImage(imageData: ByteArray, x: Int, y: Int, width: Int, height: Int, options: ImageOptions): ByteArray {
        // Rows are padded to whole bytes, e.g. width 100 gives 13 bytes per row. imageData must
        // hold bytesWidth * height bytes, row by row, because the header announces that size.
        val bytesWidth = (width + 7) / 8
        return when (options.compression) {
            CompressionType.LZO -> {
                val compressed = LZOCompressor.compress(imageData)
                // Mode 16 marks compressed data; the header, which ends at its last comma, is
                // followed by a 4-byte little-endian length and then the compressed bytes, in that
                // order. CR LF ends the command after the data.
                val header = "BITMAP $x,$y,$bytesWidth,$height,16,".toByteArray()
                // 添加4字节长度字段（小端序）
                val lengthField = ByteUtils.intTo4BytesLE(compressed.size)
                ByteUtils.merge(header, lengthField, compressed, "\r\n".toByteArray())
            }
            CompressionType.NONE -> {
                // Mode 0 sends the raw rows straight after the header's last comma, with no
                // length field.
                val header = "BITMAP $x,$y,$bytesWidth,$height,0,".toByteArray()
                ByteUtils.merge(header, imageData, "\r\n".toByteArray())
            }
        }
    }

    /**
     * Unlike the Int overload, this sends the unit as a separate word after each value, e.g. "GAP
     * 2 mm, 0 mm".
     */
    fun setGap(distance: String, offset: String, unit: String): ByteArray {
        return "GAP $distance $unit, $offset $unit\r\n".toByteArray()
    }

    /**
     * The unit is written after each value with a space, e.g. "SIZE 60 mm, 40 mm".
     */
    fun setSize(width: String, height: String, unit: String): ByteArray {
        return "SIZE $width $unit, $height $unit\r\n".toByteArray()
    }

    /**
     * value is the font name written between quotes in TEXT and BLOCK commands.
     */
    enum class FontType(val value: String) {
        FONT_1("1"),
        FONT_2("2"),
        FONT_3("3"),
        FONT_4("4"),
        FONT_5("5"),
        FONT_6("6"),
        FONT_7("7"),
        FONT_8("8"),
        FONT_TSS24("TSS24.BF2"),
        FONT_TSS32("TSS32.BF2"),
        FONT_TST24("TST24.BF2"),
        FONT_TST32("TST32.BF2"),
        FONT_ROMAN("ROMAN.TTF"),
        FONT_ARIAL("ARIAL.TTF")
    }

    companion object {
        private const val END = "\r\n"
        private const val MM = "mm"
        private const val COMMA = ","
        private const val QUOTE = "\""
    }
}
