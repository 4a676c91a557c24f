/*
 * Opens and uses a printer link over a Bluetooth RFCOMM socket, running each blocking socket call
 * on the IO dispatcher. connect validates its input, closes any earlier session through
 * disconnect, then opens a new socket and keeps it and its two streams in mutable fields. write,
 * read and isConnected use those fields, so connect must succeed first, and write and read return
 * NotConnectedError until the socket reports connected. The suspend operations catch exceptions
 * and return them as Result.Failure instead of throwing.
 */
package com.printer.sdk.connection

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import com.printer.sdk.util.PrinterIoLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

class BluetoothConnection : PrinterConnection {

    /**
     * Null when the device has no Bluetooth adapter; connect then fails with
     * UnsupportedOperationError.
     */
    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Assigned as soon as a socket is created, before it connects, so the catch in connect can
     * close a socket whose connect failed.
     */
    private var socket: BluetoothSocket? = null
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    /**
     * Service record UUID passed when creating the RFCOMM socket in connect.
     */
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /**
     * Checks run in this order: parameter type, adapter presence, adapter enabled, address format.
     * Each one returns its own Failure before any existing connection is touched.
     */
    @SuppressLint("MissingPermission")
    override suspend fun connect(params: ConnectionParams): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (params !is ConnectionParams.Bluetooth) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Expected Bluetooth connection parameters")
                )
            }

            val adapter = bluetoothAdapter
            if (adapter == null) {
                return@withContext Result.Failure(
                    PrinterError.UnsupportedOperationError("Bluetooth not supported on this device")
                )
            }

            if (!adapter.isEnabled) {
                return@withContext Result.Failure(
                    PrinterError.ConnectionError("Bluetooth is not enabled")
                )
            }

            val address = params.address
            // Requires six colon-separated pairs of hex digits in either case, so
            // 00:11:22:aa:BB:cc passes while 0011.22AA.BBCC fails; the address is uppercased
            // before the device lookup.
            if (address.isBlank() || !address.matches(Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"))) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Invalid Bluetooth address format")
                )
            }

            // Disconnect existing connection
            disconnect()

            // Cancel discovery if it's in progress
            if (adapter.isDiscovering) {
                adapter.cancelDiscovery()
            }

            // Connect with timeout: the blocking connect() does not see cancellation, so the socket
            // is closed after 10 seconds, which ends connect() with an IOException.
            coroutineScope {
                val device = adapter.getRemoteDevice(params.address.uppercase())
                val newSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
                socket = newSocket
                // Runs as a child of coroutineScope, which waits for its children, so cancelling
                // it in finally lets the scope finish as soon as connect() returns or throws.
                val timeout = launch { delay(10000); newSocket.close() }
                try { newSocket.connect() } finally { timeout.cancel() }
                // Streams are stored only after connect() has returned normally.
                inputStream = newSocket.inputStream
                outputStream = newSocket.outputStream
            }

            Result.Success(Unit)
        } catch (e: Exception) {
            // Covers the 10 second connect timeout as well as socket errors. A socket that did
            // not connect is closed.
            runCatching { socket?.close() }
            // Clearing the field makes isConnected return false after a failed attempt.
            socket = null
            Result.Failure(PrinterError.ConnectionError("Failed to connect via Bluetooth: ${e.message}", e))
        }
    }

    /**
     * Closes input, output, then socket, and nulls the fields only after all three closes succeed;
     * a throwing close leaves them set and returns ConnectionError.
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
            Result.Failure(PrinterError.ConnectionError("Failed to disconnect: ${e.message}", e))
        }
    }

    override fun isConnected(): Boolean {
        // False when there is no socket or the socket has not connected; write and read check this
        // first.
        return socket?.isConnected == true
    }

    override suspend fun write(data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(
                    PrinterError.NotConnectedError()
                )
            }

            if (data.isEmpty()) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Data cannot be empty")
                )
            }

            val stream = outputStream
            if (stream == null) {
                return@withContext Result.Failure(
                    PrinterError.NotConnectedError("Output stream not available")
                )
            }

            // Write in chunks of up to 1024 bytes, flushing after each
            val chunkSize = 1024
            var offset = 0
            // Example: 2500 bytes are written as 1024, 1024 and 452 bytes, with a flush after
            // each.
            while (offset < data.size) {
                val length = minOf(chunkSize, data.size - offset)
                stream.write(data, offset, length)
                stream.flush()
                offset += length
            }

            // Logged only after every chunk has been written and flushed; an exception from any
            // chunk skips logging and returns CommunicationError.
            PrinterIoLogger.logWrite("Bluetooth", data)
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to write data: ${e.message}", e))
        }
    }

    override suspend fun read(timeout: Long): Result<ByteArray> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(
                    PrinterError.NotConnectedError()
                )
            }

            val stream = inputStream
            if (stream == null) {
                return@withContext Result.Failure(
                    PrinterError.NotConnectedError("Input stream not available")
                )
            }

            // Wait for data with timeout
            withTimeout(timeout) {
                // For a 500 ms timeout this polls every 50 ms, up to 10 times; for 50 ms, 50 / 10
                // is 5, so the 10 ms floor applies and gives 5 polls.
                val checkInterval = maxOf(10L, timeout / 10) // Poll every tenth of the timeout, at least 10ms apart
                var elapsed = 0L
                
                while (elapsed < timeout) {
                    val available = stream.available()
                    if (available > 0) {
                        // At most 4096 bytes are returned per call; anything beyond that stays in
                        // the stream for the next read.
                        val readSize = if (available > 4096) 4096 else available
                        val buffer = ByteArray(readSize)
                        val bytesRead = stream.read(buffer)
                        
                        if (bytesRead > 0) {
                            val result = buffer.copyOf(bytesRead)
                            PrinterIoLogger.logRead("Bluetooth", result)
                            return@withTimeout Result.Success(result)
                        }
                        // A read that returns zero or fewer bytes, such as -1 at end of stream,
                        // also yields an empty array.
                        return@withTimeout Result.Success(ByteArray(0))
                    }
                    
                    delay(checkInterval)
                    elapsed += checkInterval
                }

                // Return empty array if no data available
                Result.Success(ByteArray(0))
            }
        } catch (e: Exception) {
            // Also receives the TimeoutCancellationException thrown by withTimeout when its
            // deadline passes before the polling loop ends.
            Result.Failure(PrinterError.CommunicationError("Failed to read data: ${e.message}", e))
        }
    }
}
