package com.printer.sdk.connection

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.printer.sdk.model.PrinterError
import com.printer.sdk.model.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The SDK's Bluetooth connection to a printer that never answers the connect. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BluetoothConnectionTest.SilentPrinterShadow::class])
class BluetoothConnectionTest {

    /** Its socket's connect() blocks until the socket is closed, as an RFCOMM connect to an absent printer does. */
    @Implements(BluetoothDevice::class)
    class SilentPrinterShadow : ShadowBluetoothDevice() {
        @Implementation
        protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
            createRfcommSocketToServiceRecord(uuid).also { shadowOf(it).blockConnect() }
    }

    @Test
    fun connectGivesUpAfterTenSecondsAndLeavesNoSocketOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val connection = BluetoothConnection()
        val started = System.currentTimeMillis()
        // On a pool thread, so a connect that never returns fails the test instead of hanging it
        val result = CompletableFuture.supplyAsync { runBlocking { connection.connect(ConnectionParams.Bluetooth("00:11:22:33:44:55")) } }
            .get(15, TimeUnit.SECONDS)
        assertTrue(System.currentTimeMillis() - started >= 10000)
        assertTrue((result as Result.Failure).error is PrinterError.ConnectionError)
        assertFalse(connection.isConnected())
    }
}
