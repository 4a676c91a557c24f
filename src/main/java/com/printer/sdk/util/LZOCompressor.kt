package com.printer.sdk.util

import LZO_Compress.LZOCompress

/**
 * Optional LZO compression for reducing image data size.
 *
 * If compression fails with an exception or does not reduce the size,
 * the original data is used unchanged.
 */
object LZOCompressor {

    /**
     * Compress [data] using LZO.
     * Returns original data if compression fails or does not reduce size.
     *
     * @param data Raw monochrome byte array
     * @return Compressed bytes, or original [data] if compression was not possible
     */
    fun compress(data: ByteArray): ByteArray =
        tryCompress(data) ?: data

    /**
     * Compress [data] in chunks of [chunkSize] bytes.
     * Each chunk that cannot be compressed is kept as raw bytes.
     */
    fun compressInChunks(data: ByteArray, chunkSize: Int = 100 * 1024): List<ByteArray> {
        // Inputs up to one chunk produce a single-element list.
        if (data.size <= chunkSize) {
            return listOf(tryCompress(data) ?: data)
        }
        val chunks = mutableListOf<ByteArray>()
        var offset = 0
        while (offset < data.size) {
            // The last chunk may be shorter than chunkSize.
            val end = minOf(offset + chunkSize, data.size)
            val chunk = data.copyOfRange(offset, end)
            // Entries can be compressed or raw and carry no marker saying which.
            chunks.add(tryCompress(chunk) ?: chunk)
            offset = end
        }
        return chunks
    }

    /** Returns true if an LZO compressor instance can be created. */
    val isAvailable: Boolean get() = try {
        // Construction alone is the test; the instance is discarded.
        LZOCompress()
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Returns the LZO-compressed [data], or null if compression failed
     * or did not make the data smaller.
     */
    fun tryCompress(data: ByteArray): ByteArray? {
        return try {
            // Twice the input leaves room for LZO's worst-case expansion. Empty input gives a
            // zero-length buffer.
            val compressed = ByteArray(data.size * 2)
            val compressedLen = IntArray(1)
            val workMem = ByteArray(64000)
            val lzo = LZOCompress()
            val result = lzo.lzoCompressData(
                data, data.size,
                compressed, compressedLen, workMem
            )
            // A result of 0 is LZO's success code. Only a strictly smaller output is kept, so
            // empty input always yields null.
            if (result == 0 && compressedLen[0] > 0 && compressedLen[0] < data.size) {
                compressed.copyOf(compressedLen[0])
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
