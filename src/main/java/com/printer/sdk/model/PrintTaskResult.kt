package com.printer.sdk.model

/**
 * Print task result
 */
data class PrintTaskResult(
    val id: Int,
    val status: Int
)
