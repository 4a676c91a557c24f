package com.printer.sdk.util

import java.util.zip.CRC32

/**
 * Byte helpers shared by the command generators: joining, little-endian integers, CRC-32 and hex text.
 */
object ByteUtils {

    fun merge(vararg arrays: ByteArray): ByteArray = mergeByteArrays(arrays.asList())

    fun mergeByteArrays(arrays: List<ByteArray>): ByteArray {
        val result = ByteArray(arrays.sumOf { it.size })
        var offset = 0
        for (array in arrays) {
            array.copyInto(result, offset)
            offset += array.size
        }
        return result
    }

    fun intTo2BytesLE(value: Int): ByteArray = byteArrayOf(value.toByte(), (value shr 8).toByte())

    fun intTo4BytesLE(value: Int): ByteArray =
        byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())

    /** Bytes 0x40 0x02 give 576. */
    fun bytesToInt2LE(bytes: ByteArray): Int = (bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)

    fun bytesToInt4LE(bytes: ByteArray): Int = bytesToInt2LE(bytes) or (bytesToInt2LE(bytes.copyOfRange(2, 4)) shl 16)

    fun crc32(bytes: ByteArray): Int = CRC32().apply { update(bytes) }.value.toInt()

    /** Two upper-case hex digits a byte, separated by spaces: "1B 68". */
    fun bytesToHexString(bytes: ByteArray): String = bytes.joinToString(" ") { "%02X".format(it) }

    /** Consecutive pieces of at most chunkSize bytes; the last may be shorter. */
    fun splitIntoChunks(bytes: ByteArray, chunkSize: Int): List<ByteArray> =
        (bytes.indices step chunkSize).map { bytes.copyOfRange(it, minOf(it + chunkSize, bytes.size)) }
}
