package com.printer.sdk.model

/**
 * Outcome of a printer operation: Success with its data, or Failure with the PrinterError. Failure is a
 * Result<Nothing>, so one failure can be returned as any other Result type.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val error: PrinterError) : Result<Nothing>()
}
