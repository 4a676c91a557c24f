/*
 * Keeps one app-wide Context and hands out connections and command-language printers built on
 * them; initialize must run first, since createUSBConnection reads the context through a getter
 * that throws until it is set.
 */
package com.printer.sdk

import android.annotation.SuppressLint
import android.content.Context

import com.printer.sdk.connection.BluetoothConnection
import com.printer.sdk.connection.PrinterConnection
import com.printer.sdk.connection.USBConnection
import com.printer.sdk.connection.WiFiConnection
import com.printer.sdk.util.PrinterIoLogConfig
import com.printer.sdk.util.PrinterIoLogger

object PrinterSDK {

    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    fun initialize(
        applicationContext: Context,
        enableLog: Boolean = false,
        ioLogConfig: PrinterIoLogConfig = PrinterIoLogConfig(),
    ) {
        // Storing the application context, not the caller's, keeps this static field from holding
        // an Activity.
        appContext = applicationContext.applicationContext
        // With logging on, a config enabling neither read nor write logging becomes one enabling
        // both; otherwise the flags stay, e.g. (false, false) becomes (true, true) and (true,
        // false) is unchanged.
        val resolved = if (enableLog) {
            ioLogConfig.copy(
                enableReadLog = ioLogConfig.enableReadLog || (!ioLogConfig.enableReadLog && !ioLogConfig.enableWriteLog),
                enableWriteLog = ioLogConfig.enableWriteLog || (!ioLogConfig.enableReadLog && !ioLogConfig.enableWriteLog),
            )
        } else {
            // ioLogConfig is ignored in this branch.
            PrinterIoLogConfig(false, false, false)
        }
        PrinterIoLogger.configure(appContext, resolved)
    }

    /**
     * checkNotNull throws IllegalStateException with this message if read before initialize.
     */
    internal val context: Context
        get() = checkNotNull(appContext) {
            "PrinterSDK not initialized. Call PrinterSDK.initialize() first."
        }

    fun createUSBConnection(): PrinterConnection = USBConnection(context)

    fun createWiFiConnection(): PrinterConnection = WiFiConnection()

    fun createBluetoothConnection(): PrinterConnection = BluetoothConnection()

    fun createPrinterCommon(connection: PrinterConnection): CommonPrinter = CommonPrinter(connection)

    fun createTsplPrinter(connection: PrinterConnection):
        TsplPrinter = TsplPrinter(connection)
    
    fun createEscPrinter(connection: PrinterConnection):
        EscPrinter = EscPrinter(connection)
    
    fun createCpclPrinter(connection: PrinterConnection):
        CpclPrinter = CpclPrinter(connection)

    fun createZplPrinter(connection: PrinterConnection):
        ZplPrinter = ZplPrinter(connection)
}
