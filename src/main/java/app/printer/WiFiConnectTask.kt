/*
 * Opens a Wi-Fi printer connection to the given IP and returns the open connection on success.
 */
package app.printer

import com.printer.sdk.connection.ConnectionParams
import com.printer.sdk.connection.WiFiConnection
import com.printer.sdk.model.Result

suspend fun wiFiConnectTask(ip: String): Result<*> {
    val connection = WiFiConnection()
    val params = ConnectionParams.WiFi(ip)
    val result = connection.connect(params)
    return if (result is Result.Success) {
        // Wraps the connection itself rather than connect's success payload.
        Result.Success(connection)
    } else {
        result as Result.Failure
    }
}
