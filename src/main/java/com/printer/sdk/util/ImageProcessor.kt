package com.printer.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix

import com.printer.sdk.model.DitheringAlgorithm

/**
 * Converts Android [Bitmap] objects to packed monochrome byte arrays and
 * provides basic bitmap adjustments (brightness, contrast, resize, rotate).
 */
object ImageProcessor {

    /**
     * Converts a bitmap to a monochrome byte array.
     *
     * @param bitmap       The source bitmap.
     * @param threshold    Luminance threshold (0–255). Pixels darker than this become black.
     *                     Pass -1 (default) to auto-calculate using Otsu’s method.
     * @param algorithm    The dithering algorithm to apply.
     * @param invert       Whether to invert the result.
     * @return Monochrome byte array; each bit represents one pixel (1 = black, 0 = white).
     */
    fun bitmapToMonochrome(
        bitmap: Bitmap, 
        threshold: Int = -1, 
        algorithm: DitheringAlgorithm = DitheringAlgorithm.THRESHOLD,
        invert: Boolean = false
    ): ByteArray {
        // Checked before copying, since a recycled bitmap has no pixel data to copy or read.
        if (bitmap.isRecycled) {
            throw IllegalStateException("Can't call getPixels() on a recycled bitmap")
        }
        // Work on an ARGB_8888 copy; it is recycled afterwards unless it is the source itself
        val argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
        try {
            val width = argbBitmap.width
            val height = argbBitmap.height
            // Row-major buffer with stride equal to width, so pixel (x, y) sits at y * width + x.
            val pixels = IntArray(width * height)
            argbBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            // 1. Convert to grayscale 0-255
            val grayPixels = IntArray(pixels.size)
            for (i in pixels.indices) {
                val color = pixels[i]
                // The weights sum to 1.0, so results stay in 0..255 and truncate toward zero, e.g.
                // pure red 255 gives 76.
                grayPixels[i] = (0.29891 * Color.red(color) + 0.58661 * Color.green(color) + 0.11448 * Color.blue(color)).toInt()
            }

            // Otsu runs on the undithered gray values, before dithering rewrites grayPixels in
            // place. Any value other than -1 is used as given, without a range check.
            val effectiveThreshold = if (threshold == -1) getThreshold(grayPixels, width, height) else threshold

            // 2. Apply Dithering if requested
            when (algorithm) {
                DitheringAlgorithm.THRESHOLD -> {
                    // Just scan with threshold later
                }
                DitheringAlgorithm.DIFFUSION -> {
                    // Leaves mostly 0 or 255 in grayPixels, so the scan below mainly separates
                    // those two levels.
                    diffusionDithering(grayPixels, width, height)
                }
                DitheringAlgorithm.CLUSTER -> {
                    clusterDithering(grayPixels, width, height)
                }
            }

            // 3. Scan monochrome pixels into packed bytes
            val rowBytes = (width + 7) / 8
            // Each row is padded to a whole byte, e.g. width 10 gives 2 bytes per row. The padding
            // bits are never set, so they stay 0.
            val result = ByteArray(rowBytes * height)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pixelVal = grayPixels[y * width + x]
                    
                    // Determine if it should be printed (black)
                    val shouldPrint = if (invert) {
                        // Inverting flips the comparison, so a pixel exactly at the threshold
                        // prints only when inverted.
                        pixelVal >= effectiveThreshold
                    } else {
                        pixelVal < effectiveThreshold
                    }

                    if (shouldPrint) {
                        val byteIndex = y * rowBytes + x / 8
                        // Most significant bit first: x = 0 sets bit 7, and x = 9 sets bit 6 of
                        // the row's second byte.
                        val bitIndex = 7 - (x % 8)
                        result[byteIndex] = (result[byteIndex].toInt() or (1 shl bitIndex)).toByte()
                    }
                }
            }

            return result
        } finally {
            // Only the working copy is recycled; the caller's bitmap is never recycled here.
            if (argbBitmap !== bitmap && !argbBitmap.isRecycled) {
                argbBitmap.recycle()
            }
        }
    }

    /**
     * Floyd-Steinberg error diffusion dithering.
     */
    private fun diffusionDithering(pixels: IntArray, width: Int, height: Int) {
        for (y in 0 until height) {
            for (x in 0 until width) {
                val idx = y * width + x
                val oldVal = pixels[idx]
                // Uses a fixed midpoint of 128, independent of the threshold used by the final
                // scan.
                val newVal = if (oldVal < 128) 0 else 255
                pixels[idx] = newVal
                // The error goes only to pixels not yet visited, so values can drift outside
                // 0..255. With truncating division, err 100 spreads as 43, 18, 31 and 6.
                val err = oldVal - newVal

                if (x + 1 < width) pixels[idx + 1] += err * 7 / 16
                if (y + 1 < height) {
                    if (x - 1 >= 0) pixels[(y + 1) * width + x - 1] += err * 3 / 16
                                    pixels[(y + 1) * width + x]     += err * 5 / 16
                    if (x + 1 < width) pixels[(y + 1) * width + x + 1] += err * 1 / 16
                }
            }
        }
    }

    /**
     * Ordered cluster dithering.
     */
    private fun clusterDithering(pixels: IntArray, width: Int, height: Int) {
        // 8x8 cluster threshold matrix
        val matrix = arrayOf(
            byteArrayOf(24, 10, 12, 26, 35, 47, 49, 37),
            byteArrayOf(8, 0, 2, 14, 45, 59, 61, 51),
            byteArrayOf(22, 6, 4, 16, 43, 57, 63, 53),
            byteArrayOf(30, 20, 18, 28, 33, 41, 55, 39),
            byteArrayOf(34, 46, 48, 36, 25, 11, 13, 27),
            byteArrayOf(44, 58, 60, 50, 9, 1, 3, 15),
            byteArrayOf(42, 56, 62, 52, 23, 7, 5, 17),
            byteArrayOf(32, 40, 54, 38, 31, 21, 19, 29)
        )

        for (y in 0 until height) {
            for (x in 0 until width) {
                val idx = y * width + x
                val pixel = pixels[idx]
                // The 8x8 tile repeats across the image.
                val m = matrix[y % 8][x % 8]
                // Normalize m (0-63) to 0-255 scale
                val threshold = m * 4
                pixels[idx] = if (pixel < threshold) 0 else 255
            }
        }
    }

    /**
     * Otsu's threshold calculation for grayscale images.
     */
    private fun getThreshold(pixels: IntArray, width: Int, height: Int): Int {
        val histogram = IntArray(256)
        // Long: a few million light pixels already sum past Int.MAX_VALUE.
        var sum = 0L
        val totalPixels = width * height

        for (color in pixels) {
            sum += color
            // Indexing relies on every value lying in 0..255, which holds because this runs before
            // dithering.
            histogram[color]++
        }

        var maxVariance = 0.0
        var threshold = 0

        var count1 = 0
        var sum1 = 0L

        // Level i splits the histogram into levels at or below i and levels above i.
        for (i in 0..255) {
            count1 += histogram[i]
            sum1 += i.toLong() * histogram[i]

            if (count1 == 0) continue
            val count2 = totalPixels - count1
            // Once every pixel is in the lower class, no later split is possible.
            if (count2 == 0) break
            val sum2 = sum - sum1

            val weight1 = count1.toDouble() / totalPixels

            val mean1 = sum1.toDouble() / count1
            val mean2 = sum2.toDouble() / count2

            // Between-class variance: w1 * w2 * (mean1 - mean2)^2.
            val variance = weight1 * (1.0 - weight1) * (mean1 - mean2) * (mean1 - mean2)

            // A strict comparison keeps the lowest level on ties. Level i itself is in the dark
            // class, and only pixels below the threshold print, so the threshold is i + 1.
            if (variance > maxVariance) {
                maxVariance = variance
                threshold = i + 1
            }
        }

        // Stays 0 when no split scores above zero, e.g. an image of a single gray level. Then
        // nothing prints unless inverted.
        return threshold
    }

    /**
     * Adjusts the brightness of a bitmap.
     *
     * @param bitmap The source bitmap.
     * @param brightness The brightness offset (-255 to 255).
     * @return The adjusted bitmap.
     */
    fun adjustBrightness(bitmap: Bitmap, brightness: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val result = Bitmap.createBitmap(width, height, bitmap.config!!)
        
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                val r = (Color.red(pixel) + brightness).coerceIn(0, 255)
                val g = (Color.green(pixel) + brightness).coerceIn(0, 255)
                val b = (Color.blue(pixel) + brightness).coerceIn(0, 255)
                // Color.rgb sets alpha to 255, so source transparency is dropped.
                result.setPixel(x, y, Color.rgb(r, g, b))
            }
        }
        return result
    }

    /**
     * Adjusts the contrast of a bitmap.
     *
     * @param bitmap The source bitmap.
     * @param contrast The contrast factor; 0.0 means no change.
     * @return The adjusted bitmap.
     */
    fun adjustContrast(bitmap: Bitmap, contrast: Float): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val result = Bitmap.createBitmap(width, height, bitmap.config!!)
        // Contrast 0 gives f = 1 and 0.5 gives about 2.95. The denominator reaches zero at
        // contrast 259/255.
        val f = (259.0f * (contrast * 255.0f + 255.0f)) / (255.0f * (259.0f - contrast * 255.0f))

        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                // Scales each channel's distance from the pivot 128.
                val r = (f * (Color.red(pixel) - 128) + 128).toInt().coerceIn(0, 255)
                val g = (f * (Color.green(pixel) - 128) + 128).toInt().coerceIn(0, 255)
                val b = (f * (Color.blue(pixel) - 128) + 128).toInt().coerceIn(0, 255)
                result.setPixel(x, y, Color.rgb(r, g, b))
            }
        }
        return result
    }

    /**
     * resizeToPaperWidth computes its width from the DPI and does not read these constants.
     */
    object PaperWidth {
        const val MM_58 = 464
        const val MM_80 = 640
        const val MM_110 = 880
    }

    /**
     * Resizes a bitmap while maintaining its aspect ratio.
     */
    fun resizeBitmap(bitmap: Bitmap, maxWidth: Int): Bitmap {
        // Never upscales and returns the same instance when already narrow enough, so callers may
        // get their own bitmap back.
        if (bitmap.width <= maxWidth) return bitmap
        val ratio = maxWidth.toFloat() / bitmap.width.toFloat()
        // For example, 1000x500 resized to 464 gives a ratio of 0.464 and a height of 232.
        val height = (bitmap.height * ratio).toInt()
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true)
    }

    /**
     * Resizes a bitmap to a paper width in millimetres at the given DPI (203 by default).
     */
    fun resizeToPaperWidth(bitmap: Bitmap, paperWidthMm: Int, dpi: Int = 203): Bitmap {
        val pixelWidth = when (paperWidthMm) {
            // At 203 DPI, 58 * 203 / 25.4 = 463.5, truncated to 463. Every branch uses the same
            // formula.
            58 -> (58 * dpi / 25.4).toInt() // ~463px
            80 -> (80 * dpi / 25.4).toInt() // ~639px
            else -> (paperWidthMm * dpi / 25.4).toInt()
        }
        return resizeBitmap(bitmap, pixelWidth)
    }

    /**
     * Rotates a bitmap by a given number of degrees.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        // For angles that are not multiples of 90, the output grows to the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Overload that selects diffusion dithering when [useDiffusion] is true; the output is never inverted.
     */
    fun bitmapToMonochrome(bitmap: Bitmap, threshold: Int = -1, useDiffusion: Boolean = false): ByteArray {
        return bitmapToMonochrome(
            bitmap = bitmap,
            threshold = threshold,
            algorithm = if (useDiffusion) DitheringAlgorithm.DIFFUSION else DitheringAlgorithm.THRESHOLD,
            invert = false
        )
    }
}
