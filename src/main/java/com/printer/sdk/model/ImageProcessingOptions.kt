package com.printer.sdk.model

/**
 * Image processing configuration
 */
data class ImageProcessingOptions(
    val rotation: Int = 0,
    val paperWidth: Int = 0,
    val maxWidth: Int = 576, // Max output image width
    
    val brightness: Int = 0,
    val contrast: Float = 1.0f,
    val threshold: Int = 128,
    val ditheringAlgorithm: DitheringAlgorithm = DitheringAlgorithm.THRESHOLD,
    val dpi: Int = 203 // Print resolution
)
