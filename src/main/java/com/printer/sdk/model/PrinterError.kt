/*
 * Models printer failures as a closed set of error kinds, each a data class carrying a message and
 * an optional cause, so callers can match them exhaustively with when and turn any of them into a
 * PrinterException.
 */
package com.printer.sdk.model

sealed class PrinterError(open val message: String, open val cause: Throwable? = null) {
    data class ConnectionError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    data class CommunicationError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    data class TimeoutError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    data class UnsupportedOperationError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    data class InvalidParameterError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    /**
     * Only this kind has a default message, so it can be created with no arguments.
     */
    data class NotConnectedError(override val message: String = "Printer not connected", override val cause: Throwable? = null) : PrinterError(message, cause)
    data class UnknownError(override val message: String, override val cause: Throwable? = null) : PrinterError(message, cause)
    
    /**
     * Passes on the message and cause, but the resulting exception does not record which error
     * kind it came from.
     */
    fun toException(): PrinterException = PrinterException(message, cause)
}
