package com.printer.sdk.protocol.zpl

import com.printer.sdk.model.BarcodeType
import com.printer.sdk.model.CompressionType
import com.printer.sdk.model.ImageOptions
import com.printer.sdk.model.PrinterStatus
import com.printer.sdk.util.ByteUtils
import com.printer.sdk.util.LZOCompressor

import java.io.IOException

/**
 * ZPL命令生成器
 * 实现ZPL(Zebra Programming Language)指令集
 */
class ZPLCommandGenerator {

    companion object {
        /**
         * Every text command in this class ends with CR LF.
         */
        private const val END = "\r\n"
    }

    /**
     * 清除故障检测的任务字节数据
     */
    fun cleanMissedHitsTask(): ByteArray {
        return byteArrayOf(
            0x1b, 0x1c, 0x26, 0x63, 0x6c
        )
    }

    /**
     * 添加注释
     * @param text 注释内容
     */
    fun comment(text: String): ByteArray {
        return "^FX${text}${END}".toByteArray(Charsets.UTF_8)
    }

    /**
     * 切纸控制
     * @param cutter true:有切刀　false:无切刀
     */
    fun cutPaper(cutter: Boolean): ByteArray {
        return buildString {
            append("^CN")
            append(if (cutter) "1" else "0")
            append(END)
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 矩形绘制
     * @param width 矩形的宽度
     * @param height 矩形的高度
     * @param thickness 边框线宽
     * @param lineColor 线的颜色
     * @param rounding 圆角程度
     */
    fun drawBox(
        width: Int, height: Int, thickness: Int,
        lineColor: Char='B', rounding:Int=0
    ):ByteArray {
        return buildString {
            append("^GB")
            append("$width,$height,$thickness,$lineColor,")
            append("$rounding")
            append(END)
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 画圆
     * @param diameter 圆的直径
     * @param thickness 边框线宽
     * @param lineColor 线的颜色
     */
    fun drawCircle(
        diameter: Int, thickness: Int, lineColor: Char='B'
    ):ByteArray {
        return buildString {
            append("^GC")
            append("$diameter,$thickness,$lineColor")
            append(END)
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 画斜线
     * @param width 框的宽度
     * @param height 框的高度
     * @param thickness 线宽
     * @param lineColor 线的颜色
     * @param orientation 斜线的方向
     */
    fun drawDiagonalLine(
        width: Int, height: Int, thickness: Int,
        lineColor: Char='B', orientation: Char ='R'
    ):ByteArray {
        return buildString {
            append("^GD")
            append("$width,$height,$thickness,$lineColor,$orientation")
            append(END)
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 终止命令
     */
    fun end(): ByteArray {
        return "^XZ$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置标签走纸
     * @param dots 走纸点数
     */
    fun feedPaper(dots: Int): ByteArray {
        // ^LL takes the length in dots, so dots = 5 is sent as "^LL5".
        return "^LL$dots$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 字段数据
     * @param data 命令内容
     */
    fun fieldData(data: String): ByteArray {
        // The text is appended as is. A "^" or "~" inside data would be read by the printer as the
        // start of a new command.
        return "^FD${data}^FS$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置字段分隔符
     */
    fun fieldSeparator(): ByteArray {
        return "^FS$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 获取固件版本
     */
    fun getFirmwareVersion():ByteArray {
        return byteArrayOf(0x1B, 0x1C, 0x26, 0x20,0x56,0x31,0x20,0x67,
            0x65,0x74,0x76,0x61,0x6C,0x20,
            0x22,0x70,0x72,0x69,0x6E,0x74,
            0x65,0x72,0x5F,0x76,0x65,0x72,
            0x73,0x69,0x6F,0x6E,0x22, 0x0D,0x0A)
    }

    /**
     * 获取序列号
     */
    fun getSerialNumber():ByteArray {
        return "~HQSN${END}".toByteArray(Charsets.UTF_8)
    }

    /**
     * 获取当前打印机状态
     */
    fun getStatus(): ByteArray {
        return "~HQES$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 获取当前wifi配置
     */
    fun getWiFiConfig(): ByteArray {
        // Wrapped in its own ^XA/^XZ so it can be sent outside a label format.
        return "^XA$END^HH$END^XZ$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 解析状态响应
     * @param response 打印机返回的状态数据
     */
    fun parseStatus(response: ByteArray): PrinterStatus {
        // An empty response is treated as no connection, with paper out.
        if (response.isEmpty()) {
            return PrinterStatus(
                isOnline = false,
                isPaperOut = true
            )
        }

        // Returns the same disconnected and paper-out status as an empty response when the
        // "PRINTER STATUS" marker is absent.
        val responseStr = String(response, Charsets.UTF_8)

        // 检查是否包含PRINTER STATUS标记
        if (!responseStr.contains("PRINTER STATUS")) {
            return PrinterStatus(
                isOnline = false,
                isPaperOut = true
            )
        }

        // 按行分割
        val lines = responseStr.split("\r\n", "\n")

        // 查找包含ERROR的行
        for (line in lines) {
            // Only the first line containing ERROR is used. Its last token is taken as the
            // hexadecimal flag word: bit 0x01 sets isReady, 0x02 sets isRibbonJam and 0x04 sets
            // isLabelTaken. For example, "ERRORS: 1 00000000 00000005" becomes 5, which gives
            // ready and label taken, and "0000000A" becomes 10.
            if (line.contains("ERROR")) {
                // 标志字是十六进制，保留字母
                val cleanLine = line.trim()
                // 按空格分割
                val errorParts = cleanLine.split(Regex("\\s+"))
                if (errorParts.isNotEmpty()) {
                    // split always yields at least one element. A last token that is not
                    // hexadecimal, as in a bare "ERRORS:", parses as 0 and clears every flag. Any
                    // ERROR line therefore returns here.
                    val errorStatus = errorParts.last().toLongOrNull(16)?.toInt() ?: 0
                    return PrinterStatus(
                        isOnline = true,
                        isReady = (errorStatus and 0x01) == 0x01,
                        isLabelTaken = (errorStatus and 0x04) == 0x04,
                        isPaperOut = false,
                        isRibbonJam = (errorStatus and 0x02) == 0x02
                    )
                }
            }
        }

        // This is reached when the marker is present but no line mentions ERROR. It counts as
        // connected, but neither ready nor out of paper.
        return PrinterStatus(
            isOnline = true,
            isReady = false,
            isLabelTaken = false,
            isPaperOut = false
        )
    }
    /**
     * 打印
     * @param quantity 打印数量
     */
    fun print(quantity: Int): ByteArray {
        // This also closes the format with ^XZ, so end() must not follow it. printQuantity leaves
        // the format open.
        return "^PQ$quantity${END}^XZ$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 绘制一维条码
     * @param x 条码的左上角的x坐标(0~32000)
     * @param y 条码的左上角的y坐标(0~32000)
     * @param typeBar 以ZPL指令表示的条码类型
     * @param narrow 窄条的宽度
     * @param orientation 条码方向
     * @param height 以点为单位的条码高度
     * @param readable 在条码下方印刷可读取字符
     * @param data 条码内容
     */
    fun printBarcode(
        x: Int,
        y: Int,
        typeBar: Int,
        narrow: Int,
        orientation: Char,
        height: Int,
        readable: Boolean,
        data: String
    ): ByteArray {
        val builder = StringBuilder()
        builder.append("^FO").append(x).append(",").append(y).append(END)
        builder.append("^BY").append(narrow)
        val key: String
        // Each branch appends the orientation, height and readable flag. The key suffix fills the
        // remaining parameters before ^FD. For example, type 0, narrow 2, 'N', 100, readable and
        // "ABC" give "^BY2^B3N,N,100,Y,N^FDABC^FS".
        when(typeBar){
            0 -> {// CODE39
                builder.append("^B3").append(orientation).append(",N,")
                    .append(height).append(",").append(if (readable) "Y" else "N")
                key = ",N"
            }
            1 -> {// EAN8
                builder.append("^B8").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N"
            }
            2 -> {// UPC E
                builder.append("^B9").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N,Y"
            }
            3 -> {// CODABAR
                builder.append("^BK").append(orientation).append(",N,").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N"
            }
            4 -> {// CODE128
                builder.append("^BC").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N,N"
            }
            5 -> {// EAN13
                builder.append("^BE").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N"
            }
            6 -> {// UPC A
                builder.append("^BU").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N,Y"
            }
            7 -> {// ITF (Interleaved 2 of 5)
                builder.append("^B2").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N,N"
            }
            else -> {
                // Any typeBar outside 0 to 7 produces the same Code 128 command as type 4.
                builder.append("^BC").append(orientation).append(",").append(height)
                    .append(",").append(if (readable) "Y" else "N")
                key = ",N,N"
            }
        }
        // The suffix chosen by each branch closes the barcode parameters before the field data.
        builder.append(key).append("^FD").append(data).append("^FS$END")
        return builder.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * 使用预设打印参数绘制条码
     * @param type 条码类型
     * @param x 条码的左上角的x坐标(0~32000)
     * @param y 条码的左上角的y坐标(0~32000)
     * @param height 以点为单位的条码高度
     * @param rotation 条码旋转角度
     * @param readable 是否显示可读取字符
     * @param data 条码内容
     */
    fun printBarcodeAdvanced(
        data: String, type: BarcodeType, x: Int, y: Int,
        height: Int = 100, rotation: Int = 0, readable:Boolean = true,
    ): ByteArray {
        val typeBar = when (type) {
            BarcodeType.CODE39 -> 0
            BarcodeType.EAN8 -> 1
            BarcodeType.UPCA -> 6
            BarcodeType.ITF -> 7
            BarcodeType.UPCE -> 2
            BarcodeType.CODABAR -> 3
            BarcodeType.CODE128 -> 4
            BarcodeType.EAN13 -> 5
        }
        val orientation = when (rotation) {
            0 -> 'N'
            90 -> 'R'
            180 -> 'I'
            270 -> 'B'
            else -> 'N'
        }
        // The narrow bar width is fixed at 2 dots. A rotation other than 0, 90, 180 or 270 falls
        // back to 'N'.
        return printBarcode(x, y, typeBar, 2, orientation, height, readable, data)
    }

    /**
     * 打印PRN模板文件
     * @param prnContent PRN文件内容
     */
    fun printPRNTemplate(prnContent: String): ByteArray {
        return prnContent.toByteArray(Charsets.UTF_8)
    }

    /**
     * 绘制二维条码
     * @param x 条码的左上角的x坐标(0~32000)
     * @param y 条码的左上角的y坐标(0~32000)
     * @param orientation 条码方向
     * @param model 条码模式(1或2)
     * @param magnification 放大倍数
     * @param data 条码内容
     */
    fun printQRcode(
        x: Int,
        y: Int,
        orientation: Char,
        model: Int,
        magnification: Int,
        data: String
    ):ByteArray {
        return buildString {
            append("^FT").append(x)
                .append(",").append(y)
                .append(END)
            append("^BQ").append(orientation)
                .append(",").append(model)
                .append(",").append(magnification)
                .append(END)
                .append("^FDQA,")
                .append(data).append("^FS$END")
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 以预设的打印参数绘制二维条码
     * @param x 条码的左上角的x坐标(0~32000)
     * @param y 条码的左上角的y坐标(0~32000)
     * @param rotation 条码方向
     * @param data 条码内容
     */
    fun printQRCodeAdvanced(
        data: String,
        x: Int,
        y: Int,
        rotation: Int = 0, ): ByteArray {
        val orientation = when (rotation) {
            0 -> 'N'
            90 -> 'R'
            180 -> 'I'
            270 -> 'B'
            else -> 'N'
        }
        return printQRcode(x, y, orientation, 2, 5, data)
    }

    /**
     * 设置打印数量
     * @param quantity 连续打印的标签数量
     * @param separator 同一页的分隔（副本）
     * @param totalPageQuantity 总页数
     * @param printMode 打印模式 N：连续打印｜ L：删除标签｜ C：切刀｜ T：撕上
     */
    fun printQuantity(
        quantity: Int,
        separator: Int = 0,
        totalPageQuantity: Int = 0,
        printMode: Char = 'N'
    ):ByteArray {
        return buildString {
            // All four parameters are always written, even the defaults, for example "^PQ3,0,0,N".
            append("^PQ").append(quantity)
                .append(",").append(separator)
                .append(",").append(totalPageQuantity)
                .append(",").append(printMode)
                .append(END)
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 绘制文本
     * @param x 文本字符的左上角的x坐标(0~32000)
     * @param y 文本字符的左上角的y坐标(0~32000)
     * @param font 字号及字符类型
     * @param orientation 文本方向
     * @param height 以点为单位的字体高度
     * @param width 以点为单位的字体宽度
     * @param data 需要打印的文本
     * @param encoding 编码
     */
    fun printText(
        x: Int, y: Int,
        font: Int, orientation: Char,
        height: Int, width: Int,
        data: String, encoding: String = "GBK"
    ): ByteArray {
        val fontName = when(font){
            1->'A'
            2->'B'
            3->'C'
            4->'E'
            5->'F'
            6->'G'
            7->'@'
            else->'0'
        }
        // ^CI14 is written before the field, ahead of the text it applies to.
        val builder =
            StringBuilder("^CI14$END")
                .append("^FO").append(x)
                .append(",").append(y)
                .append("^A").append(fontName)
                .append(orientation).append(",")
                .append(height).append(",")
                .append(width)

        // Only font 7 names a font file after the size. Any font number outside 1 to 7 maps to
        // '0'.
        if (font == 7){
            builder.append(",E:SIMSUN.TTF")
        }
        builder.append( "^FD").append(data).append("^FS$END")
        // The whole command, not just the text, is encoded with the charset named by encoding,
        // which defaults to GBK. An unknown name makes charset() throw.
        return builder.toString().toByteArray(charset(encoding))
    }

    /**
     * 以预设的打印参数绘制文本
     * @param x 文本字符的左上角的x坐标(0~32000)
     * @param y 文本字符的左上角的y坐标(0~32000)
     * @param fontName 字体名称
     * @param rasterHeight 基础字体尺寸
     * @param rotation 文本方向
     * @param scaleHeight 文本高拉伸
     * @param scaleWidth 文本宽拉伸
     * @param text 需要打印的文本
     */
    fun printTextAdvanced(
        text: String, x: Int, y: Int,
        fontName: String = "0",
        rasterHeight: Int = 30,
        rotation : Int = 0,
        scaleHeight: Int = 1,
        scaleWidth: Int = 1
    ): ByteArray {
        val builder = StringBuilder("^FO")
            .append(x).append(",").append(y)
            .append(END)
            .append("^A")
            .append(fontName)
        val orientation = when (rotation) {
            0 -> "N"
            90 -> "R"
            180 -> "I"
            270 -> "B"
            else -> "N"
        }
        // Both sizes scale from rasterHeight, height first as ^A takes them. 30 with scaleWidth 2
        // and scaleHeight 1 gives "N,30,60".
        builder.append(orientation).append(",")
            .append(rasterHeight * scaleHeight).append(",")
            .append(rasterHeight * scaleWidth)
        builder.append(END).append("^FD").append(text).append("^FS$END")
        return builder.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * 读取RFID卡的信息
     * @param mode 读的格式，参见RFID标签说明
     * @param len 要读的数据字节长度，参见RFID标签说明
     * @param timeout 超时时间，单位秒
     */
    fun readRFID(mode: Int, len: Int, timeout: Int): ByteArray {
        return buildString {
            // The read result is stored in field number 1 by ^FN1. ^HV1 then returns that field to
            // the host.
            append("^RFR,H,").append(mode)
                .append(",").append(len)
                .append(",").append(timeout)
                .append("^FN1^FS$END^FH^HV1,,,^FS$END")
        }.toByteArray(Charsets.UTF_8)
    }

    /**
     * 自检打印
     */
    fun selfTest(): ByteArray {
        return "~WC$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置条码默认旋转角度
     * @param orientation 默认条码旋转角度
     * @param justification 条码的默认对准
     */
    fun setFieldOrientation(
        orientation: Char='N',
        justification: Char='L'
    ):ByteArray{
        return "^FW$orientation,$justification$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 标签上每个区段的原点坐标及打印方向，坐标原点为页的左上角
     * @param x 字段的x坐标(0~32000)
     * @param y 字段的y坐标(0~32000)
     */
    fun setFieldOrigin(x: Int, y: Int): ByteArray {
        return "${"^FO$x,$y"}$END".toByteArray(Charsets.UTF_8)
    }


    /**
     * 设置图片打印
     * @param imageX 图片的x坐标(0~32000)
     * @param imageY 图片的y坐标(0~32000)
     * @param width 图片宽度
     * @param height 图片高度
     * @param imageData 处理后的图片数据
     * @param options 压缩参数
     */
    fun setImage(
        imageData: ByteArray,
        imageX: Int,
        imageY: Int,
        width: Int,
        height: Int,
        options: ImageOptions
    ): ByteArray {
        // Each row is padded to whole bytes at one bit per dot, so width 100 gives 13 bytes per
        // row, and height 50 gives 650 bytes in total.
        val bytesPerRow = (width + 7) / 8
        val totalBytes = height * bytesPerRow

        return when (options.compression) {
            CompressionType.NONE -> {
                val header = buildString {
                    append("^FO$imageX,$imageY").append(END).append("^GFB,")
                    // The same count is written twice: once as the binary byte count and once as
                    // the graphic field count. Without compression the two are equal.
                    append("$totalBytes,$totalBytes,")
                    append(bytesPerRow).append(",")
                }.toByteArray(Charsets.UTF_8)

                // The header announces totalBytes computed from width and height, not
                // imageData.size. imageData must therefore hold exactly height rows of bytesPerRow
                // packed bytes, or the printer reads too few or too many bytes.
                ByteUtils.merge(
                    header,
                    imageData,
                    "${END}^FS$END".toByteArray(Charsets.UTF_8)
                )
            }

            CompressionType.LZO -> {
                if (totalBytes>102400){
                    // 按整行切分，每块不超过 102400 字节
                    val chunkSize = 102400/bytesPerRow*bytesPerRow
                    val imageDataChunks = ByteUtils.splitIntoChunks(imageData, chunkSize)
                    val resultDataList = mutableListOf<ByteArray>()
                    for (imageDataChunk in imageDataChunks){
                        // 对数据进行 LZO 压缩
                        val compressedData = LZOCompressor.compress(imageDataChunk)
                        // This shadows the outer totalBytes. Each header announces the raw size of
                        // its own chunk, so a shorter last chunk reports its real length.
                        val totalBytes = imageDataChunk.size
                        val compressedBytes = compressedData.size
                        // 构建头部信息
                        val startData= buildString {
                            append("~DGR:XXXX.GRF,").append(totalBytes).append(",")
                            append(bytesPerRow).append(",:LZO:").append(compressedBytes)
                            append(",")
                        }.toByteArray(Charsets.UTF_8)
                        resultDataList.add(startData)
                        resultDataList.add(compressedData)
                        resultDataList.add("${END}".toByteArray(Charsets.UTF_8))
                    }
                    ByteUtils.mergeByteArrays(resultDataList)
                }else{
                    // 对数据进行 LZO 压缩
                    val compressedData = LZOCompressor.compress(imageData)
                    val compressedBytes = compressedData.size
                    // 构建头部信息
                    val header = buildString {
                        append("~DGR:XXXX.GRF,").append(totalBytes).append(",")
                        append(bytesPerRow).append(",:LZO:").append(compressedBytes)
                        append(",")
                    }.toByteArray(Charsets.UTF_8)

                    // 合并头部信息、压缩后的图像数据和尾部信息
                    ByteUtils.merge(
                        header,
                        compressedData,
                        "${END}".toByteArray(Charsets.UTF_8)
                    )
                }

            }
        }
    }

    /**
     * 设置标签毫米测量栅格单元位置
     * @param xHome 横向坐标(0~32000)
     * @param yHome 纵向坐标(0~32000)
     */
    fun setLabelHome(xHome: Int, yHome: Int): ByteArray {
        return "^LH$xHome,$yHome$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置标签的标签长度
     * @param length 标签长度, 以点为单位
     */
    fun setLabelLength(length: Int): ByteArray {
        return "^LL$length$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 标签的横向偏移
     * @param move 偏移量(-9999~9999)
     */
    fun setLabelShift(move: Int):ByteArray {
        return "^LS$move$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置打印机的打印度
     * @param level 打印浓度(0~30)
     */
    fun setPrintDarkness(level: Int): ByteArray {
        // Out-of-range levels are clamped rather than rejected: 45 is sent as 30 and -3 as 0.
        return "^MD${level.coerceIn(0, 30)}$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 指定打印机的打印速度
     * @param speed 打印速度(2-14 ips)
     */
    fun setPrintSpeed(speed: Int): ByteArray {
        // The speed is clamped to 2 to 14, so 1 is sent as 2 and 20 as 14.
        return "^PR${speed.coerceIn(2, 14)}$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 指定用于ZPL III图形和条码十六进制内容的打印宽度
     * @param width 打印宽度(0~32000)
     */
    fun setPrintWidth(width: Int): ByteArray {
        return "^PW$width$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 在热敏或直热式打印模式之间切换
     * @param model T：热敏打印 D：直热式打印
     */
    fun setPrinterModel(model: String): ByteArray {
        // ^MT selects the media type: T thermal transfer, D direct thermal.
        return "^MT$model$END".toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置页任务编号
     * @param id 编号
     */
    fun setTaskId(id: Int):ByteArray {
        // The fixed prefix is followed by id and then id shifted right by 16, each passed through
        // intTo2BytesLE.
        return ByteUtils.merge(
            byteArrayOf(0x1D, 0x28, 0x48, 0x06, 0x00,
                0x30, 0x30),
            ByteUtils.intTo2BytesLE(id),
            ByteUtils.intTo2BytesLE(id shr 16)
        )
    }

    /**
     * 设置wifi一体机AP模式
     * @param config WiFi配置
     */
    fun setWiFiAPMode(config: WiFiConfig):ByteArray {
        val builder = StringBuilder()
        // The settings sit between a pair of ^WX lines inside their own ^XA/^XZ format.
        builder.append("^XA").append(END)
            .append("^WX").append(END)
        builder.append("^WPA,").append(config.ssid).append(END)
        // ^WPK is sent only for a non-empty password.
        if (config.password.isNotEmpty()) {
            builder.append("^WPK,").append(config.password).append(END)
        }
        builder.append("^WPM,AP").append(END)
        // With DHCP off, only the IP address is sent. Gateway and subnetMask are not used in AP
        // mode.
        if (config.dhcp) {
            builder.append("^WDH,Y").append(END)
        } else {
            builder.append("^WDH,N").append(END)
            builder.append("^WIP,").append(config.ipAddress).append(END)
        }
        builder.append("^WX").append(END)
        builder.append("^XZ").append(END)
        return builder.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置wifi一体机STA模式
     * @param config WiFi配置
     */
    fun setWiFiSTAMode(config: WiFiConfig):ByteArray {
        val builder = StringBuilder()
        builder.append("^XA").append(END)
            .append("^WX").append(END)
        builder.append("^WSS,").append(config.ssid).append(END)
        if (config.password.isNotEmpty()) {
            builder.append("^WPK,").append(config.password).append(END)
        }
        builder.append("^WPM,STA").append(END)
        // encryption is always sent in STA mode, and it defaults to WPA2.
        builder.append("^WEN,").append(config.encryption).append(END)
        if (config.dhcp) {
            builder.append("^WDH,Y").append(END)
        } else {
            // Static addressing sends the IP, gateway and subnet mask. Empty strings from the
            // defaults are written as empty values.
            builder.append("^WDH,N").append(END)
            builder.append("^WIP,").append(config.ipAddress).append(END)
            builder.append("^WGW,").append(config.gateway).append(END)
            builder.append("^WSM,").append(config.subnetMask).append(END)
        }
        builder.append("^WX").append(END)
        builder.append("^XZ").append(END)
        return builder.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * 设置wifi模块无数据通信超时时间
     * @param timeout 超时时间，单位秒
     */
    fun setWiFiTimeout(timeout:Int): ByteArray {
        // Wrapped in its own ^XA/^XZ so the setting is sent as a complete format.
        return "^XA${END}^WTO,$timeout${END}^XZ${END}".toByteArray(Charsets.UTF_8)
    }

    /**
     * 开始
     */
    fun start(): ByteArray {
        return "^XA${END}".toByteArray(Charsets.UTF_8)
    }

    /**
     * 写RFID卡的信息
     * @param mode 写的格式，参见RFID标签说明
     * @param len 写的开始地址，参见RFID标签说明
     * @param data 需要写的数据
     */
    @Throws(IOException::class)
    fun writeRFID(mode: Int, len: Int, data: ByteArray):ByteArray {
        // Any spaces the helper places between bytes are removed, so the field is a continuous hex
        // string. Four bytes give eight hex characters.
        val hex = ByteUtils.bytesToHexString(data).replace(" ", "")
        return buildString {
            // data.size is written as the byte count, and len follows it as the third parameter.
            append("^RFW,H,").append(mode).append(",")
                .append(data.size).append(",").append(len)
                .append("^FD").append(hex).append("^FS$END")
        }.toByteArray(Charsets.UTF_8)
    }

    data class WiFiConfig(
        val ssid: String,
        val password: String = "",
        val encryption: String = "WPA2",
        val dhcp: Boolean = true,
        val ipAddress: String = "",
        val gateway: String = "",
        val subnetMask: String = ""
    )
}
