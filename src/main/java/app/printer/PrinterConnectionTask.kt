package app.printer

import com.printer.sdk.connection.PrinterConnection
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

suspend fun printerConnectionTask(mode: Int, target: Any): Any? {
    // Any mode other than 0 or 1 disconnects, so target must then be a PrinterConnection or the
    // cast throws.
    return when (mode) {
        // Connect over Bluetooth within 15 seconds
        0 -> withTimeoutOrNull(15000L) {
            bluetoothConnectTask(target as String)
        }
        // Connect over Wi-Fi within 15 seconds
        1 -> withTimeoutOrNull(15000L) {
            wiFiConnectTask(target as String)
        }
        else -> (target as PrinterConnection).disconnect()
    }
}

/** Java's block for runBlocking: runs printerConnectionTask on target; completion is always null. */
class PrinterConnectionTask(private val target: Any, completion: Continuation<*>?, private val mode: Int) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = printerConnectionTask(mode, target)
}
