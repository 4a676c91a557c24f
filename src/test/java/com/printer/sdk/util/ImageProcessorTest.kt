package com.printer.sdk.util

import android.graphics.Bitmap
import android.graphics.Color
import com.printer.sdk.model.DitheringAlgorithm
import org.junit.Assert.assertArrayEquals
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
}
