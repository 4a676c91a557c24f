package com.printer.sdk.util

/**
 * Configuration for printer I/O logging.
 *
 * Controls logging of bytes sent to and read from the printer, and whether
 * the bytes are logged as a hex string.
 */
data class PrinterIoLogConfig(
    val enableReadLog: Boolean = true,
    val enableWriteLog: Boolean = true,
    val logAsHexString: Boolean = true
)
