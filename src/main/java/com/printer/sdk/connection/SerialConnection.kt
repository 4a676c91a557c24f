/*
 * Opens a serial device path as a PrinterConnection and moves raw bytes to and from it on the IO
 * dispatcher. connect checks the SerialPort parameters and closes any earlier session through
 * disconnect. It then gets a file descriptor from SerialPort.open and wraps it in an input stream
 * and an output stream that share it. read and write run only when isConnected sees both the
 * connected flag and a descriptor, and every caught exception comes back as a Result.Failure. The
 * fields below hold one session's state, so connect must succeed before any read or write, and
 * disconnect clears them together.
 */
package com.printer.sdk.connection

import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import com.printer.sdk.util.SerialPort
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 串口连接实现
 */
class SerialConnection(private val context: android.content.Context) : PrinterConnection {
    
    companion object {
        private const val TAG = "SerialConnection"
        
        /**
         * 获取可用的串口设备列表
         */
        fun getAvailableDevices(): List<String> {
            // Reports which of nine fixed device paths exist on the file system, in list order. An
            // empty list means none of them exist, and existence alone does not show the process
            // can open the node.
            val devices = mutableListOf<String>()
            val commonPaths = listOf(
                "/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3",
                "/dev/ttyUSB0", "/dev/ttyUSB1", "/dev/ttyUSB2",
                "/dev/ttyACM0", "/dev/ttyACM1"
            )
            
            for (path in commonPaths) {
                val device = File(path)
                if (device.exists()) {
                    devices.add(path)
                }
            }
            
            return devices
        }
    }
    
    /**
     * Set in connect and cleared in disconnect. Reads and writes go through the streams, which
     * wrap fileDescriptor.
     */
    private var serialPort: SerialPort? = null
    private var inputStream: FileInputStream? = null
    private var outputStream: FileOutputStream? = null
    private var fileDescriptor: java.io.FileDescriptor? = null
    /**
     * Becomes true only after the descriptor and both streams are assigned. isConnected also
     * requires fileDescriptor, so the flag alone does not count.
     */
    private var connected = false
    
    /**
     * Parameter checks run before disconnect, so an invalid call leaves an existing session open.
     * A valid call always closes the old session first, even when the new path then turns out to
     * be missing.
     */
    override suspend fun connect(params: ConnectionParams): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // 验证参数类型
            if (params !is ConnectionParams.SerialPort) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Expected SerialPort connection parameters")
                )
            }
            
            // 验证串口路径
            if (params.path.isBlank()) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Serial port path cannot be empty")
                )
            }
            
            // 验证波特率
            if (params.baudRate <= 0) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Invalid baud rate: ${params.baudRate}")
                )
            }
            
            // 先断开现有连接
            disconnect()
            
            // 验证串口设备是否存在
            val device = File(params.path)
            if (!device.exists()) {
                return@withContext Result.Failure(
                    PrinterError.ConnectionError("Serial port device not found: ${params.path}")
                )
            }
            
            // 连接串口（带超时）
            val openResult = withTimeout(5000) {
                // The block's value is either the Failure below or Unit from the final assignment,
                // which is why openResult is tested with is rather than returned directly.
                serialPort = SerialPort(device, 0, context)
                fileDescriptor = SerialPort.open(params.path, params.baudRate, 0)
                // A null descriptor means the open failed, and returning from withTimeout hands
                // that Failure out as openResult.
                if (fileDescriptor == null) {
                    return@withTimeout Result.Failure(PrinterError.ConnectionError("Failed to open serial port: ${params.path}"))
                }
                // Input and output wrap the same descriptor, giving one read stream and one write
                // stream on the same port.
                inputStream = FileInputStream(fileDescriptor)
                outputStream = FileOutputStream(fileDescriptor)
                connected = true
            }
            if (openResult is Result.Failure) {
                return@withContext openResult
            }
            
            android.util.Log.d(TAG, "Serial port connected: ${params.path} @ ${params.baudRate} baud")
            Result.Success(Unit)
        } catch (e: Exception) {
            // Thrown errors from the open, including the timeout exception from withTimeout, are
            // reported as ConnectionError.
            connected = false
            Result.Failure(PrinterError.ConnectionError("Failed to connect via serial port: ${e.message}", e))
        }
    }
    
    /**
     * When nothing is open, the ?. calls skip the streams, so connect can call this
     * unconditionally before opening a new port.
     */
    override suspend fun disconnect(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            inputStream?.close()
            outputStream?.close()
            // A static call on SerialPort, not made through the serialPort field.
            SerialPort.close()
            inputStream = null
            outputStream = null
            fileDescriptor = null
            serialPort = null
            connected = false
            android.util.Log.d(TAG, "Serial port disconnected")
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(PrinterError.ConnectionError("Failed to disconnect: ${e.message}", e))
        }
    }
    
    override fun isConnected(): Boolean {
        return connected && fileDescriptor != null
    }
    
    override suspend fun read(timeout: Long): Result<ByteArray> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }
            
            val stream = inputStream ?: return@withContext Result.Failure(
                PrinterError.NotConnectedError("Input stream is null")
            )
            
            // 读取数据（带超时）
            val startTime = System.currentTimeMillis()
            var data = ByteArray(0)
            
            // Polls available() until timeout milliseconds pass. With the default 2000, it sleeps
            // 200 ms between polls, about ten checks in all. A timeout of zero or less skips the
            // loop, and one under 10 gives sleep(0).
            while (System.currentTimeMillis() - startTime < timeout) {
                val available = stream.available()
                // Returns only the bytes available at the first non-empty poll. Bytes arriving
                // later are left for the next read.
                if (available > 0) {
                    data = ByteArray(available)
                    stream.read(data)
                    com.printer.sdk.util.PrinterIoLogger.logRead("Serial", data)
                    android.util.Log.d(TAG, "Serial port read: $available bytes")
                    break
                }
                Thread.sleep(timeout / 10)
            }
            
            // An empty array here is still a Success and means nothing arrived before the timeout.
            Result.Success(data)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to read data: ${e.message}", e))
        }
    }
    
    override suspend fun write(data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            if (!isConnected()) {
                return@withContext Result.Failure(PrinterError.NotConnectedError())
            }
            
            // Empty data is rejected as an invalid parameter rather than treated as a no-op.
            if (data.isEmpty()) {
                return@withContext Result.Failure(
                    PrinterError.InvalidParameterError("Data cannot be empty")
                )
            }
            
            val stream = outputStream ?: return@withContext Result.Failure(
                PrinterError.NotConnectedError("Output stream is null")
            )
            
            // 分包发送
            val maxChunkSize = 10000
            var offset = 0
            // Writes at most 10000 bytes per call and flushes after each chunk, so 25000 bytes go
            // out as 10000, 10000 and 5000.
            while (offset < data.size) {
                val chunkSize = minOf(maxChunkSize, data.size - offset)
                stream.write(data, offset, chunkSize)
                stream.flush()
                offset += chunkSize
            }
            // Logged once for the whole buffer after all chunks are written, so a chunk that
            // throws leaves no write log.
            com.printer.sdk.util.PrinterIoLogger.logWrite("Serial", data)
            android.util.Log.d(TAG, "Serial port write: ${data.size} bytes")
            
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(PrinterError.CommunicationError("Failed to write data: ${e.message}", e))
        }
    }
}
