package com.printer.sdk.connection

import com.printer.sdk.model.Result

/**
 * Printer connection interface
 * 
 * All connection methods must implement this interface
 */
interface PrinterConnection {
    /**
     * Connect to printer
     * 
     * @param params Connection parameters
     * @return Connection result
     */
    suspend fun connect(params: ConnectionParams): Result<Unit>
    
    /**
     * Disconnect from printer
     * 
     * @return Disconnection result
     */
    suspend fun disconnect(): Result<Unit>
    
    /**
     * Check if connected
     * 
     * @return true if connected, false otherwise
     */
    fun isConnected(): Boolean
    
    /**
     * Send data
     * 
     * @param data Data to send
     * @return Send result
     */
    suspend fun write(data: ByteArray): Result<Unit>
    
    /**
     * Receive data
     * 
     * @param timeout Timeout in milliseconds
     * @return Received data
     */
    suspend fun read(timeout: Long = 2000): Result<ByteArray>
}
