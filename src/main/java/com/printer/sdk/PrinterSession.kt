package com.printer.sdk

import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result

import x6.a_2
import x6.e

import z5.g_2

class PrinterSession(
    val connection: PrinterConnection,
) {
    /**
     * One lock per session serializes run, write and writeThenRead, so their exchanges on the
     * connection never interleave.
     */
    private val mutex: a_2 = e()

    suspend fun <T> run(block: suspend (PrinterConnection) -> Result<T>): Result<T> {
        val lock = mutex as e
        // Acquire the session lock; it is released on every exit path
        lock.c()
        try {
            // Checked after taking the lock, so it reflects the connection state when this
            // caller's turn comes; on failure the block is never called.
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            return block(connection)
        } finally {
            lock.d()
        }
    }

    suspend fun write(data: ByteArray): Result<g_2> {
        val lock = mutex as e
        // Acquire the session lock; it is released on every exit path
        lock.c()
        try {
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            return connection.write(data)
        } finally {
            lock.d()
        }
    }

    /**
     * timeoutMs bounds only the read; the write has no timeout here.
     */
    suspend fun <T> writeThenRead(
        data: ByteArray,
        timeoutMs: Long = 2_000,
        transform: (ByteArray) -> T,
    ): Result<T> {
        val lock = mutex as e
        // Acquire the session lock; it is released on every exit path
        lock.c()
        try {
            if (!connection.isConnected()) {
                return Result.Failure(
                    PrinterError.NotConnectedError(),
                )
            }
            // The read happens only after a successful write; a failed write or read is returned
            // as is, and transform runs only on read data.
            return when (val writeResult = connection.write(data)) {
                is Result.Success -> when (val readResult = connection.read(timeoutMs)) {
                    is Result.Success -> Result.Success(transform(readResult.data))
                    is Result.Failure -> readResult
                }
                is Result.Failure -> writeResult
            }
        } finally {
            lock.d()
        }
    }
}
