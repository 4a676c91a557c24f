package com.printer.sdk.model

/**
 * Text printing options
 */
data class TextOptions(
    val fontSize: Int = 16,
    val bold: Boolean = false,
    val underline: Boolean = false,
    val align: TextAlign = TextAlign.LEFT,
    val reverse: Boolean = false,
    val fontSmall: Boolean = false,
    val widthMultiplier: Int = 0, // ESC/POS GS ! nibble: 0 is normal width
    val heightMultiplier: Int = 0
)
