package com.printer.sdk.connection

/**
 * Print completion callback interface
 */
interface PrintCompletionCallback {
    /**
     * Print completed callback
     * 
     * @param success Whether printing was successful
     * @param message Result message
     */
    fun onPrintCompleted(success: Boolean, message: String? = null)
    
    /**
     * Print timeout callback
     */
    fun onPrintTimeout()
}
