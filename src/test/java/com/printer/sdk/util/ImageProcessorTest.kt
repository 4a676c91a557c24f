package com.printer.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import com.printer.sdk.model.DitheringAlgorithm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageProcessorTest {

    /** Floyd-Steinberg: the 3/16 share below-left also reaches column 0 (100 at (1,0) lifts 120 at (0,1) to white). */
    @Test
    fun diffusionSpreadsErrorIntoTheFirstColumn() {
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixel(1, 0, Color.rgb(100, 100, 100))
            setPixel(0, 1, Color.rgb(120, 120, 120))
        }
        assertArrayEquals(byteArrayOf(0x40, 0x00), ImageProcessor.bitmapToMonochrome(bitmap, 128, DitheringAlgorithm.DIFFUSION))
    }

    /**
     * Otsu's level is the top of the dark class, so it prints too: black on white is not blank. A 3000x3000 image
     * (a 9-megapixel photo) of 100 rows at 40, 100 at 150 and white sums past Int.MAX_VALUE; its split is above 150.
     */
    @Test
    fun autoThresholdPrintsTheDarkClassOfSmallAndLargeImages() {
        val blackOnWhite = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixel(0, 0, Color.BLACK)
        }
        assertArrayEquals(byteArrayOf(0x80.toByte()), ImageProcessor.bitmapToMonochrome(blackOnWhite, -1, DitheringAlgorithm.THRESHOLD))

        val photo = Bitmap.createBitmap(3000, 3000, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixels(IntArray(3000 * 200) { if (it < 3000 * 100) Color.rgb(40, 40, 40) else Color.rgb(150, 150, 150) }, 0, 3000, 0, 0, 3000, 200)
        }
        val rows = ImageProcessor.bitmapToMonochrome(photo, -1, DitheringAlgorithm.THRESHOLD).toList().chunked(375)
        assertEquals(listOf(0xFF.toByte()), rows[0].distinct())
        assertEquals(listOf(0xFF.toByte()), rows[150].distinct())
        assertEquals(listOf(0.toByte()), rows[200].distinct())
    }
}
