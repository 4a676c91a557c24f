/*
 * Builds command packets for a printer, sends them over a PrinterConnection and turns replies into
 * Result values. Each query clears stale input, writes one getkey or getval packet built by the
 * private builders, then does a single read with the 2000 ms TIMEOUT and parses the bytes it gets
 * back. Setters and do commands write one packet and return the write result without reading any
 * reply. fontDownload first queries the pack length, then sends the buffer as chunks framed with
 * offset, length and CRC, where each chunk waits for a status reply and is retried once. Each
 * public suspend method catches exceptions and returns them as CommunicationError failures.
 */
package com.printer.sdk.protocol.common

import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.PaperType
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.PrinterLanguage
import com.printer.sdk.model.Result
import com.printer.sdk.util.ByteUtils
import kotlinx.coroutines.withTimeout

/**
 * Common protocol commands.
 */
internal class CommonCommands(
    private val connection: PrinterConnection
) {
    /**
     * The prefixes fall into two kinds: the SETKEY and GETKEY prefixes are followed by binary
     * fields (prm1, a two-byte key and a value or prm2), while the GETVAL and DO prefixes are
     * followed by a text key and then CMD_SUFFIX, as the builders at the end of the class show.
     */
    companion object {
        /**
         * Milliseconds allowed for each reply read after a command; clearReadBuffer uses its own
         * shorter 100 ms and 50 ms limits instead.
         */
        private const val TIMEOUT = 2000L

        private val CMD_PREFIX_SETKEY = byteArrayOf(0x1b, 0x1c, 0x26, 0x20, 0x56, 0x31, 0x20, 0x73, 0x65, 0x74, 0x6b, 0x65, 0x79, 0x0d, 0x0a)
        private val CMD_PREFIX_GETKEY = byteArrayOf(0x1b, 0x1c, 0x26, 0x20, 0x56, 0x31, 0x20, 0x67, 0x65, 0x74, 0x6b, 0x65, 0x79, 0x0d, 0x0a)
        private val CMD_PREFIX_GETVAL = byteArrayOf(0x1b, 0x1c, 0x26, 0x20, 0x56, 0x31, 0x20, 0x67, 0x65, 0x74, 0x76, 0x61, 0x6c, 0x20, 0x22)
        private val CMD_PREFIX_DO = byteArrayOf(0x1b, 0x1c, 0x26, 0x20, 0x56, 0x31, 0x20, 0x64, 0x6f, 0x20, 0x22)
        /**
         * Only buildDoCommand and buildGetValCommand append this suffix after their text key;
         * setkey and getkey packets end with their last binary field.
         */
        private val CMD_SUFFIX = byteArrayOf(0x22, 0x0d, 0x0a)

        /** Set keys */
        object SetKey {
            // Each number is turned into two key bytes by ByteUtils.intTo2BytesLE and used in both
            // getkey and setkey packets, so one constant serves reading and writing, e.g.
            // SET_BLACK_POSITION (206) is read by getPaperType and written by setPaperType.
            const val SERIAL_NO = 1
            const val PRINTER_MODEL = 4
            const val LANGUAGE = 300
            const val CHARACTER_SET = 302
            const val CHINESE_TYPE = 303
            const val ARABIC_TRANSFORM = 304
            const val SET_BLACK = 203
            const val PRINT_WIDTH = 204
            const val SET_BLACK_POSITION = 206
            const val RE_PRINT_SWITCH = 236
            const val WIFI_MODE = 120
            const val CODE_PAGE = 322
            const val VIETNAMESE_TRANSFORM = 310
        }

        /** Get value keys */
        object GetValKey {
            /**
             * These strings go into the packet as the bytes of String.toByteArray(), which Kotlin
             * encodes as UTF-8, between the GETVAL prefix and CMD_SUFFIX.
             */
            const val WIFI_LINK = "wifi_link"
            const val PRINTER_VERSION = "printer_version"
            const val SERIAL_NO = "serial_no"
            const val BAT_RATIO = "bat_ratio"
        }

        /** Do keys */
        object DoKey {
            /**
             * Sent through buildDoCommand; RESET_PRINTER, RESTART_WIFI and SAVE_PARAM_ZONE are
             * written with no reply read, while FONT_DOWNLOAD heads every chunk packet in
             * fontDownload.
             */
            const val FONT_DOWNLOAD = "font_download"
            const val RESET_PRINTER = "reset_printer"
            const val UNLOCK_PARA = "unlock_para"
            const val RESTART_WIFI = "restart_wifi"
            const val SAVE_PARAM_ZONE = "save_param_zone"
        }

        /** Paper type value to enum mapping */
        private val PAPER_TYPE_VALUES = mapOf(
            0 to PaperType.CONTINUOUS,
            2 to PaperType.LABEL,
            7 to PaperType.BLACK_MARK_FRONT_2INCH,
            8 to PaperType.BLACK_MARK_FRONT_3INCH,
            13 to PaperType.BLACK_MARK_BACK_2INCH,
            14 to PaperType.BLACK_MARK_BACK_3INCH
        )
    }

    /** Character set used with command [setCharacterSet] */
    enum class CharacterSet(val value: Int) {
        /** USA */
        USA(0),
        /** France */
        FRANCE(1),
        /** Germany */
        GERMANY(2),
        /** UK */
        UK(3),
        /** Denmark I */
        DENMARK_I(4),
        /** Sweden */
        SWEDEN(5),
        /** Italy */
        ITALY(6),
        /** Spain I */
        SPAIN_I(7),
        /** Japan */
        JAPAN(8),
        /** Norway */
        NORWAY(9),
        /** Denmark II */
        DENMARK_II(10),
        /** Spain II */
        SPAIN_II(11),
        /** Latin America */
        LATIN_AMERICA(12),
        /** Korea */
        KOREA(13),
        /** Slovenia/Croatia */
        SLOVENIA_CROATIA(14),
        /** China */
        CHINA(15)
    }

    /** Chart code page used with command [setCodePage] */
    enum class CodePage(val value: Int) {
        /** PC 437[USA: Standard Europe] */
        PC437(0),
        KATAKANA(1),
        /** PC 850[Multilingual] */
        PC850(2),
        /** PC 860[Portuguese] */
        PC860(3),
        /** PC 863[Canadian - French] */
        PC863(4),
        /** PC 865[Nordic] */
        PC865(5),
        /**
         * The numbers here jump from 5 to 13 and later to 26 and 32, because they are the values
         * the printer expects rather than ordinals, so callers must pass CodePage.value to
         * setCodePage and not ordinal.
         */
        PC857(13),
        PC737(14),
        ISO8859_7(15),
        WPC1252(16),
        PC866(17),
        /** PC 852[Latin 2] */
        PC852(18),
        /** PC 858[Euro] */
        PC858(19),
        KU42(20),
        TIS11(21),
        TIS18(26),
        /** PC 720[Arabic] */
        PC720(32),
        /** WPC 775[Baltic] */
        WPC775(33),
        /** PC 855[Cyrillic] */
        PC855(33),
        /** PC 862[Hebrew] */
        PC862(36),
        /** PC 864[Arabic] */
        PC864(37),
        /** ISO8859_2[Latin 2] */
        ISO8859_2(39),
        /** ISO8859_15[Latin 9] */
        ISO8859_15(40),
        /** WPC 1250[Latin 2: Central Europe ] */
        WPC1250(45),
        /** WPC 1251[Cyrillic] */
        WPC1251(46),
        /** WPC 1253[Greek] */
        WPC1253(47),
        /** WPC 1254[Turkish] */
        WPC1254(48),
        WPC1255(49),
        /** WPC 1256[Arabic] */
        WPC1256(50),
        /** WPC 1257[Baltic] */
        WPC1257(51),
        /** WPC 1258[Vietnam] */
        WPC1258(52),
        MIK(54),
        CP755(55),
        IRAN(56),
        /** Iran II */
        IRAN_II(57),
        /** Latvian */
        LATVIAN(58),
        /** ISO 8859[Latin I] */
        ISO_8859_1(59),
        /** ISO 8859-3[Latin 3] */
        ISO_8859_3(60),
        /** ISO 8859-4[Baltic] */
        ISO_8859_4(61),
        /** ISO 8859-5[Cyrillic] */
        ISO_8859_5(62),
        /** ISO 8859-6[Arabic] */
        ISO_8859_6(63),
        /** ISO 8859-8[Hebrew] */
        ISO_8859_8(64),
        /** ISO 8859-9[Turkish] */
        ISO_8859_9(65),
        PC856(66),
        ABICOIM(67),
        /** Cambodia */
        KHEMR(0)
    }

    /**
     * Downloads a font file to the printer in chunks of the printer's pack length,
     * reporting progress in percent.
     */
    suspend fun fontDownload(
        buffer: ByteArray,
        onProgress: (Int) -> Unit
    ): Result<Unit> {
        // The pack length query runs even for an empty buffer; in that case the loop below never
        // runs, onProgress is never called and Success is returned.
        return try {
            // Get pack_length value from the printer
            val packLengthResult = getPackLength()
            if (packLengthResult is Result.Failure) {
                return packLengthResult
            }
            // The cast holds because the Failure case returned just above.
            val packLength = (packLengthResult as Result.Success<Int>).data

            // Download font in chunks
            val command = buildDoCommand(DoKey.FONT_DOWNLOAD)

            // offset is both the loop cursor and the position field written into each packet, so
            // it must only advance after a chunk is acknowledged.
            var offset = 0
            val totalBytes = buffer.size

            while (offset < totalBytes) {
                // The last chunk takes whatever is left: with 2500 bytes and a pack length of 1024
                // the chunks are 1024, 1024 and 452 bytes.
                val chunkSize = minOf(packLength, totalBytes - offset)
                // Each packet carries its own offset, length and CRC32 of just this chunk, so a
                // chunk that is resent in sendPacketWithRetry is byte-for-byte the same packet.
                val chunk = buffer.copyOfRange(offset, offset + chunkSize)

                // Build command packet for this chunk
                val fullPacket = ByteUtils.merge(
                    command,
                    ByteUtils.intTo4BytesLE(offset),
                    ByteUtils.intTo4BytesLE(chunkSize),
                    ByteUtils.intTo4BytesLE(ByteUtils.crc32(chunk)),
                    chunk
                )

                // Send packet
                if (!sendPacketWithRetry(fullPacket)) {
                    // Stopping here leaves the chunks before this offset already written to the
                    // printer; progress has been reported only up to the previous chunk.
                    return Result.Failure(
                        PrinterError.CommunicationError("Font download: failed at offset $offset after retry")
                    )
                }

                // Advancing only after success means the offset in the error message above is the
                // first chunk that was not accepted.
                offset += chunkSize

                // Update progress
                val progress = (offset * 100) / totalBytes

                // Integer division rounds down, so for 2500 bytes in 1024-byte chunks the calls
                // are 40, 81 and 100; the final call is always 100 because offset ends equal to
                // totalBytes.
                onProgress(progress)
            }

            Result.Success(Unit)
        } catch (e: Exception) {
            // Exceptions thrown while sending packets are already absorbed by sendSinglePacket, so
            // this catch covers the rest of the method, such as the chunk copy and packet
            // building.
            Result.Failure(PrinterError.CommunicationError("Failed to download font", e))
        }
    }

    /**
     * Gets the Arabic text transformation setting return by the command getkey 304.
     */
    suspend fun getArabicTextTransform(): Result<Int> {
        return try {
            // Draining first means the single read below sees only the reply to this command and
            // not bytes left over from an earlier one.
            clearReadBuffer()
            // prm1 is 1 in every getkey call here, and prm2 matches how many reply bytes the
            // caller parses: 1 for one-byte settings, 2 in getPrintWidth and 32 for the model and
            // serial number strings.
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.ARABIC_TRANSFORM), 1, 1)

            // A failed write is returned as is and the read is skipped, so no reply is waited for.
            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            // A read Failure passes through unchanged, keeping the connection's own error instead
            // of wrapping it.
            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // Masking with 0xFF turns a byte such as 0xFF into 255 instead of -1, so -1
                    // can only mean the reply was empty.
                    val transformValue = if (readResult.data.isNotEmpty()) {
                        readResult.data[0].toInt() and 0xFF
                    } else {
                        -1
                    }
                    Result.Success(transformValue)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get Arabic text transform", e))
        }
    }

    /**
     * Gets the battery level return by the command getval bat_ratio.
     */
    suspend fun getBatteryLevel(): Result<Int> {
        return try {
            clearReadBuffer()
            val command = buildGetValCommand(GetValKey.BAT_RATIO)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // Removing \p{C} drops control characters such as line endings and NUL
                    // padding, so a reply of "85" followed by CR LF becomes "85".
                    val response = String(readResult.data).replace("\\p{C}".toRegex(), "").trim()
                    // An empty or non-numeric reply gives 0, which callers cannot tell apart from
                    // a real reading of 0.
                    val batteryLevel = response.toIntOrNull() ?: 0
                    Result.Success(batteryLevel)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get battery level", e))
        }
    }

    /**
     * Gets the maximum packet size return by the command getval pack_length.
     */
    suspend fun getPackLength(): Result<Int> {
        return try {
            // Cleared first so the four bytes read below belong to this query.
            clearReadBuffer()
            // This key is passed as a literal because GetValKey has no constant for it.
            val command = buildGetValCommand("pack_length")

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // Replies shorter than four bytes give -1; fontDownload takes whatever is
                    // returned here directly as its chunk size.
                    val packLength = if (readResult.data.size >= 4) {
                        ByteUtils.bytesToInt4LE(readResult.data)
                    } else {
                        -1
                    }
                    Result.Success(packLength)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get pack length", e))
        }
    }

    /**
     * Gets the paper type of the printer.
     */
    suspend fun getPaperType(): Result<PaperType> {
        return try {
            clearReadBuffer()
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.SET_BLACK_POSITION), 1, 1)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // An empty but successful read is reported as a timeout here, whereas the
                    // one-byte getters return -1 in the same case.
                    if (readResult.data.isEmpty()) {
                        return Result.Failure(PrinterError.TimeoutError("Read paper type timed out"))
                    }
                    // Only the last byte of the reply decides the paper type; an unmapped value
                    // gives null and so the failure below.
                    val paperType = parsePaperTypeResponse(readResult.data)
                    if (paperType != null) {
                        Result.Success(paperType)
                    } else {
                        Result.Failure(PrinterError.CommunicationError("Failed to parse paper type response"))
                    }
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get paper type", e))
        }
    }

    /**
     * Gets the print width in pixels return by the command getkey 204.
     */
    suspend fun getPrintWidth(): Result<Int> {
        return try {
            // Clear read buffer before sending command
            clearReadBuffer()

            // prm2 is 2 because the width is parsed from two reply bytes.
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.PRINT_WIDTH), 1, 2)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            // Read response with 2000ms timeout
            val readResult = connection.read(TIMEOUT)

            // The when here is a statement whose branches all return, which has the same effect as
            // the expression form used by the other getters.
            when (readResult) {
                is Result.Success -> {
                    if (readResult.data.isEmpty()) {
                        return Result.Failure(PrinterError.CommunicationError("Failed to get print width: empty response"))
                    }
                    // Exactly one byte is rejected as insufficient; any reply of two bytes or more
                    // is read from its start by bytesToInt2LE.
                    if (readResult.data.size < 2) {
                        return Result.Failure(PrinterError.CommunicationError("Failed to get print width: insufficient data"))
                    }
                    val printWidth = ByteUtils.bytesToInt2LE(readResult.data)
                    return Result.Success(printWidth)
                }
                is Result.Failure -> return readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get print width", e))
        }
    }

    /**
     * Gets the printer model return by the command getkey 4.
     */
    suspend fun getPrinterModel(): Result<String> {
        return try {
            // Clear read buffer before sending command
            clearReadBuffer()

            // A prm2 of 32 asks for a text field, which the decoding below cleans of padding.
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.PRINTER_MODEL), 1, 32)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // String(ByteArray) decodes as UTF-8 and the \p{C} filter removes NUL and
                    // other control characters, so a 32-byte field such as "ABC" followed by zero
                    // bytes becomes "ABC".
                    val response = String(readResult.data).replace("\\p{C}".toRegex(), "").trim()
                    Result.Success(response)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get printer model", e))
        }
    }

    /**
     * Gets the printer version return by the command getval printer_version.
     */
    suspend fun getPrinterVersion(): Result<String> {
        return try {
            clearReadBuffer()
            // Unlike the getkey queries, getval uses a text key and returns text, which is cleaned
            // the same way as the model string.
            val command = buildGetValCommand(GetValKey.PRINTER_VERSION)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    val response = String(readResult.data).replace("\\p{C}".toRegex(), "").trim()
                    Result.Success(response)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get printer version", e))
        }
    }

    /**
     * Gets the Wi-Fi mode of the printer, or -1 on an empty response.
     */
    suspend fun getPrinterWifiMode(): Result<Int> {
        return try {
            clearReadBuffer()
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.WIFI_MODE), 1, 1)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    val data = readResult.data
                    val wifiMode = if (data.isNotEmpty()) {
                        // data.first() is the same byte as data[0] in the other one-byte getters,
                        // masked so that only an empty reply yields -1.
                        data.first().toInt() and 0xFF
                    } else {
                        -1
                    }
                    Result.Success(wifiMode)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get printer Wi-Fi mode", e))
        }
    }

    /**
     * Gets the serial number of the printer.
     */
    suspend fun getSerialNumber(): Result<String> {
        return try {
            clearReadBuffer()
            // The serial number is read through the numeric getkey path with SetKey.SERIAL_NO and
            // a 32-byte field, not through the getval key of the same name.
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.SERIAL_NO), 1, 32)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    val response = String(readResult.data).replace("\\p{C}".toRegex(), "").trim()
                    Result.Success(response)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get serial number", e))
        }
    }

    /**
     * Gets the Vietnamese text transformation setting.
     */
    suspend fun getVietnameseTextTransform(): Result<Int> {
        return try {
            clearReadBuffer()
            val command = buildGetKeyCommand(ByteUtils.intTo2BytesLE(SetKey.VIETNAMESE_TRANSFORM), 1, 1)

            when (val writeResult = connection.write(command)) {
                is Result.Success -> { }
                is Result.Failure -> return writeResult
            }

            val readResult = connection.read(TIMEOUT)

            return when (readResult) {
                is Result.Success -> {
                    // Same one-byte rule as getArabicTextTransform: values 0 to 255 from the first
                    // byte, -1 for an empty reply.
                    val transformValue = if (readResult.data.isNotEmpty()) {
                        readResult.data[0].toInt() and 0xFF
                    } else {
                        -1
                    }
                    Result.Success(transformValue)
                }
                is Result.Failure -> readResult
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to get Vietnamese text transform", e))
        }
    }

    /**
     * Restarts the printer.
     */
    suspend fun resetPrinter(): Result<Unit> {
        return try {
            // No read buffer clearing and no reply read: the result is only whether the write
            // succeeded, so any bytes the printer sends back stay buffered until the next query
            // drains them.
            val command = buildDoCommand(DoKey.RESET_PRINTER)
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to reset printer", e))
        }
    }

    /**
     * Restarts the printer's Wi-Fi function
     */
    suspend fun restartWiFi(): Result<Unit> {
        return try {
            // Like resetPrinter, this writes one do packet and returns the write result without
            // waiting for a reply.
            val command = buildDoCommand(DoKey.RESTART_WIFI)
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to restart WiFi", e))
        }
    }

    /**
     * Saves the current parameters of printer
     */
    suspend fun saveParameters(): Result<Unit> {
        return try {
            // Same write-only pattern as resetPrinter and restartWiFi.
            val command = buildDoCommand(DoKey.SAVE_PARAM_ZONE)
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to save parameters", e))
        }
    }

    /**
     * Settings for Arabic text transformation
     */
    suspend fun setArabicTextTransform(arabicTextTransform: Int): Result<Unit> {
        return try {
            // Out-of-range input is clamped rather than rejected, e.g. 5 is sent as 3 and -1 as 0.
            val transformValue = arabicTextTransform.coerceIn(0, 3)

            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.ARABIC_TRANSFORM),
                1,
                byteArrayOf(transformValue.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set Arabic text transform", e))
        }
    }

    /**
     * Sets the character set for the printer.
     */
    suspend fun setCharacterSet(characterSet: Int): Result<Unit> {
        return try {
            // toByte keeps only the low 8 bits, so values above 255 wrap (256 is sent as 0);
            // callers pass a CharacterSet.value, which stays within 0 to 15.
            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.CHARACTER_SET),
                1,
                byteArrayOf(characterSet.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set character set", e))
        }
    }

    /**
     * Sets the code page for the printer.
     */
    suspend fun setCodePage(codePage: Int): Result<Unit> {
        return try {
            // Every CodePage.value is at most 67, so each one fits the single value byte without
            // wrapping.
            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.CODE_PAGE),
                1,
                byteArrayOf(codePage.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set code page", e))
        }
    }

    /**
     * Sets the paper type.
     */
    suspend fun setPaperType(paperType: PaperType): Result<Unit> {
        return try {
            // These numbers must match PAPER_TYPE_VALUES in the companion object, or getPaperType
            // would not return the type that was just set.
            val value = when (paperType) {
                PaperType.CONTINUOUS -> 0
                PaperType.LABEL -> 2
                PaperType.BLACK_MARK_FRONT_2INCH -> 7
                PaperType.BLACK_MARK_FRONT_3INCH -> 8
                PaperType.BLACK_MARK_BACK_2INCH -> 13
                PaperType.BLACK_MARK_BACK_3INCH -> 14
            }

            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.SET_BLACK_POSITION),
                1,
                byteArrayOf(value.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set paper type", e))
        }
    }

    /**
     * Sets the print density to adjust the darkness of the text and images.
     */
    suspend fun setPrintDensity(printDensity: Int): Result<Unit> {
        return try {
            // Clamped to 0 to 15, e.g. 20 is sent as 15 and -3 as 0.
            val densityValue = printDensity.coerceIn(0, 15)

            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.SET_BLACK),
                1,
                byteArrayOf(densityValue.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set print density", e))
        }
    }

    /**
     * Sets the print width in pixels.
     */
    suspend fun setPrintWidth(printWidth: Int): Result<Unit> {
        return try {
            // This is the only setter with a two-byte value, so buildSetKeyCommand writes a length
            // byte of 2 instead of 1.
            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.PRINT_WIDTH),
                1,
                ByteUtils.intTo2BytesLE(printWidth)
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set print width", e))
        }
    }

    /**
     * Sets the language for the printer.
     */
    suspend fun setPrinterLanguage(language: PrinterLanguage): Result<Unit> {
        return try {
            // English sets only the language key; both Chinese variants set the language to 1 and
            // then choose the Chinese type, 0 for simplified and 1 for traditional.
            when (language) {
                PrinterLanguage.ENGLISH -> {
                    val command = buildSetKeyCommand(
                        ByteUtils.intTo2BytesLE(SetKey.LANGUAGE),
                        1,
                        byteArrayOf(0x00)
                    )
                    connection.write(command)
                }
                PrinterLanguage.CHINESE_SIMPLIFIED -> {
                    val languageCommand = buildSetKeyCommand(
                        ByteUtils.intTo2BytesLE(SetKey.LANGUAGE),
                        1,
                        byteArrayOf(0x01)
                    )
                    val chineseTypeCommand = buildSetKeyCommand(
                        ByteUtils.intTo2BytesLE(SetKey.CHINESE_TYPE),
                        1,
                        byteArrayOf(0x00)
                    )

                    // The Chinese type is written only if the language write succeeded, and the
                    // result of that second write becomes the method's result.
                    when (val result = connection.write(languageCommand)) {
                        is Result.Success -> connection.write(chineseTypeCommand)
                        is Result.Failure -> result
                    }
                }
                PrinterLanguage.CHINESE_TRADITIONAL -> {
                    val languageCommand = buildSetKeyCommand(
                        ByteUtils.intTo2BytesLE(SetKey.LANGUAGE),
                        1,
                        byteArrayOf(0x01)
                    )
                    val chineseTypeCommand = buildSetKeyCommand(
                        ByteUtils.intTo2BytesLE(SetKey.CHINESE_TYPE),
                        1,
                        byteArrayOf(0x01)
                    )

                    // Same two-step order as the simplified case; a failure on the first write
                    // skips the second one.
                    when (val result = connection.write(languageCommand)) {
                        is Result.Success -> connection.write(chineseTypeCommand)
                        is Result.Failure -> result
                    }
                }
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set printer language", e))
        }
    }

    /**
     * Enables or disables the reprint function.
     */
    suspend fun setReprintSwitch(repeatPrintSwitch: Boolean): Result<Unit> {
        return try {
            // The Boolean is sent as the one-byte value 1 or 0.
            val value = if (repeatPrintSwitch) 0x01 else 0x00
            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.RE_PRINT_SWITCH),
                1,
                byteArrayOf(value.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set reprint switch", e))
        }
    }

    /**
     * Settings for Vietnamese text transformation.
     */
    suspend fun setVietnameseTextTransform(vietnameseTextTransform: Int): Result<Unit> {
        return try {
            // The allowed range is 0 to 2 here, one less than the Arabic transform's 0 to 3.
            val transformValue = vietnameseTextTransform.coerceIn(0, 2)

            val command = buildSetKeyCommand(
                ByteUtils.intTo2BytesLE(SetKey.VIETNAMESE_TRANSFORM),
                1,
                byteArrayOf(transformValue.toByte())
            )
            connection.write(command)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to set Vietnamese text transform", e))
        }
    }

    // ========== Private Helper Methods ==========

    /**
     * Builds do command packet.
     */
    private fun buildDoCommand(key: String): ByteArray {
        // Packet layout is the DO prefix, the key text bytes and CMD_SUFFIX, with no length field.
        return ByteUtils.merge(
            CMD_PREFIX_DO,
            key.toByteArray(),
            CMD_SUFFIX
        )
    }

    /**
     * Builds getkey command packet.
     */
    private fun buildGetKeyCommand(key: ByteArray, prm1: Int, prm2: Int): ByteArray {
        // prm1 comes before the two key bytes and prm2 after them, so a getkey packet is the
        // prefix plus four more bytes.
        return ByteUtils.merge(
            CMD_PREFIX_GETKEY,
            byteArrayOf(prm1.toByte()),
            key,
            byteArrayOf(prm2.toByte())
        )
    }

    /**
     * Builds getval command packet.
     */
    private fun buildGetValCommand(key: String): ByteArray {
        // Same layout as buildDoCommand, only with the GETVAL prefix.
        return ByteUtils.merge(
            CMD_PREFIX_GETVAL,
            key.toByteArray(),
            CMD_SUFFIX
        )
    }

    /**
     * Builds setkey command packet.
     */
    private fun buildSetKeyCommand(key: ByteArray, prm1: Int, value: ByteArray): ByteArray {
        // The length byte is value.size, so setPrintDensity(8) produces the prefix, 1, the two key
        // bytes, 1 and then 8, while setPrintWidth sends a length of 2 followed by two width
        // bytes.
        return ByteUtils.merge(
            CMD_PREFIX_SETKEY,
            byteArrayOf(prm1.toByte()),
            key,
            byteArrayOf(value.size.toByte()),
            value
        )
    }

    /**
     * Clears any stale data from the read buffer within a timeout of 100ms
     */
    private suspend fun clearReadBuffer() {
        try {
            // The outer 100 ms caps the whole drain while each read waits at most 50 ms, so a
            // steady stream of incoming bytes cannot keep this loop running.
            withTimeout(100L) {
                // Read until a read succeeds with 0 bytes
                var readResult = connection.read(50L)
                // Only a successful empty read counts as drained; a read Failure keeps the loop
                // going until the 100 ms cap.
                while (!(readResult is Result.Success && readResult.data.isEmpty())) {
                    readResult = connection.read(50L)
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Sends a packet with automatic retry (max 1 retry = 2 total attempts).
     *
     * Returns true if either attempt succeeded.
     */
    private suspend fun sendPacketWithRetry(packet: ByteArray): Boolean {
        // The same packet is sent both times, so the printer sees an identical offset, length and
        // CRC on the retry.
        val firstResult = sendSinglePacket(packet)
        if (firstResult is PacketResult.Success) {
            return true
        }

        // Retry once
        val secondResult = sendSinglePacket(packet)
        // A Timeout and an Error from the first attempt both lead to the single retry; only
        // Success stops it early.
        return secondResult is PacketResult.Success
    }

    /**
     * Outcome of sending a single packet.
     */
    sealed class PacketResult {
        /**
         * sendPacketWithRetry only checks for Success, so the split between Timeout and Error
         * shows up only inside sendSinglePacket.
         */
        data object Success : PacketResult()
        data object Timeout : PacketResult()
        data object Error : PacketResult()
    }

    /**
     * Sends a single packet without retry and reads its status response.
     *
     * Returns PacketResult.Success if the status byte is 0, PacketResult.Error on a bad status,
     * or PacketResult.Timeout if the read failed or an exception occurred.
     */
    private suspend fun sendSinglePacket(packet: ByteArray): PacketResult {
        // No clearReadBuffer runs between chunks, so the status read below takes whatever bytes
        // arrive first after this write.
        return try {
            // Write the packet
            connection.write(packet)

            // Wait for and read status response
            val statusResponse = connection.read(TIMEOUT)

            // A read Failure is reported as Timeout, a successful read is then checked by its
            // content.
            when (statusResponse) {
                is Result.Failure -> PacketResult.Timeout
                is Result.Success -> {
                    // Validate response: should be at least 8 bytes with data[7] == 0
                    if (statusResponse.data.size >= 8 && (statusResponse.data[7].toInt() and 0xFF) == 0) {
                        // A reply counts as accepted only if it has at least eight bytes and the
                        // byte at index 7 is zero; a seven-byte reply or a non-zero byte there
                        // gives Error.
                        PacketResult.Success
                    } else {
                        PacketResult.Error
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are turned into a Timeout here instead of being thrown, so the retry
            // still runs and fontDownload's catch never sees them.
            PacketResult.Timeout
        }
    }

    /**
     * Parses byte response to PaperType enum.
     */
    internal fun parsePaperTypeResponse(data: ByteArray): PaperType? {
        // Internal rather than private, so code elsewhere in the module can call it; an empty
        // array gives null.
        if (data.isEmpty()) return null

        // Only the last byte counts, masked to 0..255: a reply ending in 13 maps to
        // BLACK_MARK_BACK_2INCH, while an unmapped value such as 5 gives null.
        val paperTypeValue = data.last().toInt() and 0xFF
        return PAPER_TYPE_VALUES[paperTypeValue]
    }
}
