/*
 * Opens a Bluetooth printer connection to the given address and returns the open connection on
 * success.
 */
package app.printer

import com.printer.sdk.connection.BluetoothConnection
import com.printer.sdk.connection.ConnectionParams
import com.printer.sdk.model.Result

suspend fun bluetoothConnectTask(address: String): Result<*> {
    val connection = BluetoothConnection()
    val params = ConnectionParams.Bluetooth(address)
    val result = connection.connect(params)
    return if (result is Result.Success) {
        // Wraps the connection object itself, not connect's success payload.
        Result.Success(connection)
    } else {
        result as Result.Failure
    }
}
