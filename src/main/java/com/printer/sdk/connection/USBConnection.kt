/*
 * Provides a USB printer transport that opens an Android USB device, claims its first interface
 * and exchanges bytes over its bulk endpoints. connect must succeed before read or write. It first
 * calls disconnect to clear earlier state, then stores the endpoints, the open connection and the
 * connected flag that the other operations check. read polls the IN endpoint in short transfers
 * until data arrives or its timeout budget runs out. write sends data in chunks on the OUT
 * endpoint and clears the connected flag when a transfer fails. Every suspending operation runs on
 * the IO dispatcher and reports errors as Result.Failure.
 */
package com.printer.sdk.connection

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import com.printer.sdk.util.PrinterIoLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * USB connection implementation.
 *
 * Responsibilities:
 * - Manage USB device connections
 * - Handle USB endpoint communication
 * - Handle connection errors
 */
class USBConnection(
    private val context: Context
) : PrinterConnection {
    private var connection: UsbDeviceConnection? = null
    /**
     * Holds the last bulk IN endpoint found on interface 0, and is null before connect and after
     * disconnect.
     */
    private var inEndpoint: UsbEndpoint? = null
    private var outEndpoint: UsbEndpoint? = null
    /**
     * Set to true only after the interface is claimed. write sets it to false on a failed transfer
     * while the connection object stays open.
     */
    private var _isConnected = false

    override suspend fun connect(params: ConnectionParams): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            when (params) {
                is ConnectionParams.USB -> {
                    // Resets the endpoints so values from an earlier device cannot pass the null
                    // check below.
                    disconnect()

                    val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager
                        ?: return@withContext Result.Failure(PrinterError.UnsupportedOperationError("USB not supported on this device"))

                    val device = params.device
                    // Only the first interface is used. If the device has no interfaces, the
                    // resulting exception becomes a ConnectionError in the catch block.
                    val usbInterface = device.getInterface(0)
                    
                    // Find bulk endpoints
                    for (i in 0 until usbInterface.endpointCount) {
                        val endpoint = usbInterface.getEndpoint(i)
                        if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (endpoint.direction == UsbConstants.USB_DIR_IN) {
                                inEndpoint = endpoint
                            } else if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
                                outEndpoint = endpoint
                            }
                        }
                    }

                    // Both directions are required, so the device is never opened unless it can be
                    // both read and written.
                    if (inEndpoint == null || outEndpoint == null) {
                        return@withContext Result.Failure(PrinterError.ConnectionError("Could not find USB endpoints"))
                    }

                    connection = usbManager.openDevice(device)
                    if (connection == null) {
                        return@withContext Result.Failure(PrinterError.ConnectionError("Failed to open USB device"))
                    }

                    connection?.let { con ->
                        if (!con.claimInterface(usbInterface, true)) {
                            connection?.close()
                            connection = null
                            return@withContext Result.Failure(PrinterError.ConnectionError("Failed to claim USB interface"))
                        }
                    }

                    _isConnected = true
                    Result.Success(Unit)
                }
                else -> {
                    Result.Failure(PrinterError.InvalidParameterError("Expected USB connection parameters"))
                }
            }
        } catch (e: Exception) {
            Result.Failure(PrinterError.ConnectionError("Failed to connect via USB: ${e.message}", e))
        }
    }

    override suspend fun disconnect(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            connection?.close()
            connection = null
            inEndpoint = null
            outEndpoint = null
            _isConnected = false
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(PrinterError.ConnectionError("Failed to disconnect: ${e.message}", e))
        }
    }

    override fun isConnected(): Boolean {
        // Both conditions are checked, because a failed write clears the flag without nulling the
        // connection.
        return _isConnected && connection != null
    }

    override suspend fun read(timeout: Long): Result<ByteArray> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }

            val con = connection ?: return@withContext Result.Failure(PrinterError.NotConnectedError("USB connection not available"))
            val endpoint = inEndpoint ?: return@withContext Result.Failure(PrinterError.NotConnectedError("USB endpoint not available"))

            // Elapsed time is counted in poll intervals, not wall-clock time
            val pollInterval = 10L
            // Each loop adds 10 ms no matter how long the transfer took. The transfer itself can
            // block up to 10 ms, so the real wait can reach about twice the timeout. For example,
            // a timeout of 100 gives 10 attempts. A timeout of zero or less fails at once without
            // any transfer.
            var elapsed = 0L

            while (elapsed < timeout) {
                val buffer = ByteArray(4096)
                val bytesRead = con.bulkTransfer(endpoint, buffer, buffer.size, pollInterval.toInt())
                // A return of zero or a negative error code is treated as no data yet. At most
                // 4096 bytes come back per call, and anything more is left for the next read.
                if (bytesRead > 0) {
                    val responseBytes = buffer.copyOf(bytesRead)
                    PrinterIoLogger.logRead("USB", responseBytes)
                    return@withContext Result.Success(responseBytes)
                }
                delay(pollInterval)
                elapsed += pollInterval
            }
            
            Result.Failure(PrinterError.TimeoutError("USB read timeout"))
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to read data: ${e.message}", e))
        }
    }

    override suspend fun write(data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }

            if (data.isEmpty()) {
                return@withContext Result.Failure(PrinterError.InvalidParameterError("Data cannot be empty"))
            }

            val con = connection ?: return@withContext Result.Failure(PrinterError.NotConnectedError("USB connection not available"))
            val endpoint = outEndpoint ?: return@withContext Result.Failure(PrinterError.NotConnectedError("USB endpoint not available"))

            // Break data into chunks if needed
            val chunkSize = 10000
            // For example, 25000 bytes go out as chunks of 10000, 10000 and 5000, each allowed up
            // to 5000 ms.
            var offset = 0

            while (offset < data.size) {
                val remaining = data.size - offset
                val currentChunkSize = minOf(chunkSize, remaining)
                
                val chunk = data.copyOfRange(offset, offset + currentChunkSize)
                val result = con.bulkTransfer(endpoint, chunk, chunk.size, 5000)

                if (result < 0) {
                    // Chunks sent earlier stay sent. Clearing the flag makes later reads and
                    // writes fail with NotConnectedError until connect is called again.
                    _isConnected = false
                    return@withContext Result.Failure(PrinterError.CommunicationError("USB bulk transfer failed"))
                }

                offset += currentChunkSize
            }

            // Logging happens only after every chunk has been transferred, so failed writes are
            // not logged.
            PrinterIoLogger.logWrite("USB", data)
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to write data: ${e.message}", e))
        }
    }
}
