package com.printer.sdk.connection

import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import com.printer.sdk.util.PrinterIoLogger
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * WiFi connection implementation using socket connection
 * 
 * Uses TCP sockets to communicate with the printer.
 */
class WiFiConnection : PrinterConnection {
    
    private var socket: Socket? = null
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    /**
     * Connects to printer via WiFi using socket connection
     * 
     * @param params WiFi connection parameters (IP, port, timeout)
     * @return Result indicating success or failure
     */
    override suspend fun connect(params: ConnectionParams): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (params !is ConnectionParams.WiFi) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Expected WiFi connection parameters")
                )
            }

            if (params.ip.isBlank()) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("IP address cannot be empty")
                )
            }

            // Disconnect if already connected
            disconnect()

            // Connect within the configured timeout
            withTimeout(params.timeout) {
                socket = Socket().apply {
                    connect(
                        InetSocketAddress(params.ip, params.port),
                        params.timeout.toInt()
                    )
                    // withTimeout cannot interrupt a blocking stream read, so this 5 s socket
                    // timeout is what ends a read that gets no data. It then surfaces from read()
                    // as a CommunicationError.
                    soTimeout = 5000 // 5 seconds read timeout
                }
                
                inputStream = socket?.getInputStream()
                outputStream = socket?.getOutputStream()
            }

            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(
                PrinterError.ConnectionError(
                    "Failed to connect via WiFi: ${e.message}",
                    e
                )
            )
        }
    }

    /**
     * Disconnects from printer and closes socket connection
     * 
     * @return Result indicating success or failure
     */
    override suspend fun disconnect(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            inputStream?.close()
            outputStream?.close()
            socket?.close()
            
            inputStream = null
            outputStream = null
            socket = null
            
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(
                PrinterError.ConnectionError(
                    "Failed to disconnect: ${e.message}",
                    e
                )
            )
        }
    }

    /**
     * Checks if WiFi connection is active
     * 
     * @return true if connected, false otherwise
     */
    override fun isConnected(): Boolean {
        // Reflects local state only: isConnected stays true once connected, so a peer that drops
        // is seen only when a read or write fails.
        return socket?.isConnected == true && socket?.isClosed == false
    }

    /**
     * Reads data from WiFi connection
     * 
     * @param timeout Maximum time to wait for data (milliseconds)
     * @return Result containing read data or error
     */
    override suspend fun read(timeout: Long): Result<ByteArray> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }

            val stream = inputStream ?: return@withContext Result.Failure(
                PrinterError.NotConnectedError("Input stream not available")
            )

            withTimeout(timeout) {
                val buffer = ByteArray(4096) // 4KB buffer
                val bytesRead = stream.read(buffer)
                
                // A result of -1 means the printer closed the stream. It is returned as an empty
                // array, the same as a read of no bytes.
                if (bytesRead > 0) {
                    // Trims the array to the bytes actually read, e.g. 10 bytes gives a 10-byte
                    // array, not 4096.
                    val result = buffer.copyOf(bytesRead)
                    PrinterIoLogger.logRead("WiFi", result)
                    Result.Success(result)
                } else {
                    Result.Success(ByteArray(0))
                }
            }
        } catch (e: Exception) {
            Result.Failure(
                PrinterError.CommunicationError(
                    "Failed to read data: ${e.message}",
                    e
                )
            )
        }
    }

    /**
     * Writes data to WiFi connection
     * 
     * @param data Data to write
     * @return Result indicating success or failure
     */
    override suspend fun write(data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }

            if (data.isEmpty()) {
                return@withContext Result.Failure(PrinterError.InvalidParameterError("Data cannot be empty"))
            }

            outputStream?.write(data)
            outputStream?.flush()
            PrinterIoLogger.logWrite("WiFi", data)
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(
                PrinterError.CommunicationError(
                    "Failed to write data: ${e.message}",
                    e
                )
            )
        }
    }
}
