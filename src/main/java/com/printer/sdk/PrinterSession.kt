/*
 * Serializes access to one PrinterConnection with a coroutine Mutex, so only one run, write or
 * writeThenRead uses it at a time; each checks isConnected while holding the lock and returns
 * NotConnectedError instead of calling the connection.
 */
package com.printer.sdk

import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result

import kotlinx.coroutines.sync.Mutex

class PrinterSession(
    val connection: PrinterConnection,
) {
    private val mutex = Mutex()

    /**
     * The Mutex is not reentrant, so the block must use the connection it receives and not this
     * session's methods, which would suspend forever waiting on the lock already held.
     */
    suspend fun <T> run(block: suspend (PrinterConnection) -> Result<T>): Result<T> {
        // Acquire the session lock; it is released on every exit path
        mutex.lock()
        try {
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            return block(connection)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun write(data: ByteArray): Result<Unit> {
        // Acquire the session lock; it is released on every exit path
        mutex.lock()
        try {
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            return connection.write(data)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun <T> writeThenRead(
        data: ByteArray,
        timeoutMs: Long = 2_000,
        transform: (ByteArray) -> T,
    ): Result<T> {
        // Acquire the session lock; it is released on every exit path
        mutex.lock()
        try {
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            // The read starts only after a successful write, and a write failure is returned
            // without reading; transform runs while the lock is still held.
            return when (val writeResult = connection.write(data)) {
                is Result.Success -> when (val readResult = connection.read(timeoutMs)) {
                    is Result.Success -> Result.Success(transform(readResult.data))
                    is Result.Failure -> readResult
                }
                is Result.Failure -> writeResult
            }
        } finally {
            mutex.unlock()
        }
    }
}
