/*
 * Checks two of the SDK's byte links to a printer from end to end. The first is a USB
 * printer-class device registered with Robolectric's USB manager, whose bulk transfers the shadow
 * below answers. The second is a serial port opened on the slave side of a pseudo-terminal whose
 * master a python3 child process echoes. Each test connects, writes a print command and reads the
 * reply, and write and read are only reached after connect has returned success.
 */
package com.printer.sdk.connection

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.printer.sdk.model.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection

/** The SDK's USB and serial connections: over Robolectric's USB shadows, and over a pty pair. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbSerialConnectionTest.UsbPrinterShadow::class])
class UsbSerialConnectionTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Robolectric's shadow sends every bulk transfer out, IN ones too; here the printer's IN endpoint answers. */
    @Implements(UsbDeviceConnection::class)
    class UsbPrinterShadow : ShadowUsbDeviceConnection() {
        // OUT transfers still go to the shadow's recorded outgoing data, which the USB test reads
        // back. An IN transfer instead copies the single byte 0x01 to the front of the buffer and
        // reports 1 byte read, whatever length or timeout was asked for.
        @Implementation
        override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
            if (endpoint.direction == UsbConstants.USB_DIR_OUT) super.bulkTransfer(endpoint, buffer, length, timeout)
            else byteArrayOf(0x01).copyInto(buffer).let { 1 }
    }

    @Test
    fun usbConnectsWritesAndReads() = runBlocking {
        // Bit 7 of the endpoint address gives the direction, which is what endpoint.direction
        // checks in the shadow: 0x81 is IN and 0x01 is OUT. Both endpoints are bulk with 512-byte
        // packets.
        val bulkOut = UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)
        val bulkIn = UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)
        // One printer-class interface holding both endpoints, inside the only configuration the
        // device offers.
        val printerInterface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2).apply { setEndpoints(arrayOf(bulkOut, bulkIn)) }
        val configuration = UsbConfiguration(1, "label", 0x80, 50).apply { setInterfaces(arrayOf(printerInterface)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "maker", "label printer", "1.0",
            arrayOf(configuration), "SN1", false, false, false, false, false).build(IUsbSerialReader.Default())
        // The true argument registers the device with permission already granted, so connect can
        // open it.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        val usb = USBConnection(app)

        assertEquals(Result.Success(Unit), usb.connect(ConnectionParams.USB(device)))
        assertEquals(Result.Success(Unit), usb.write("PRINT\r\n".toByteArray()))
        // The opened UsbDeviceConnection lives in a private field named connection and is read by
        // reflection, so its shadow's outgoing bytes can be compared with what write was given;
        // renaming that field breaks this test.
        val opened = USBConnection::class.java.getDeclaredField("connection").apply { isAccessible = true }.get(usb) as UsbDeviceConnection
        assertEquals("PRINT\r\n", String(ByteArray(7).also { shadowOf(opened).readOutgoingData(it) }))
        // The 0x01 comes from the shadow's IN branch, not from anything written earlier.
        assertArrayEquals(byteArrayOf(0x01), (usb.read(1000) as Result.Success).data)
    }

    @Test
    fun serialConnectsWritesAndReadsOverAPty() = runBlocking {
        // The printer end: the master of a pty pair answers "OK " and what it got; the connection opens the slave.
        val printer = ProcessBuilder("python3", "-c",
            "import os, pty\nm, s = pty.openpty()\nprint(os.ttyname(s), flush=True)\nwhile True: os.write(m, b'OK ' + os.read(m, 256))").start()
        try {
            val serial = SerialConnection(app)
            // The child prints the slave's device path before it starts echoing, so reading this
            // line also waits until the pty exists.
            val path = printer.inputStream.bufferedReader().readLine()

            assertEquals(Result.Success(Unit), serial.connect(ConnectionParams.SerialPort(path, 115200)))
            assertEquals(Result.Success(Unit), serial.write("! 0 200 200 100 1\r\nPRINT\r\n".toByteArray()))
            // The echo loop puts "OK " in front of each chunk it reads from the master, so the
            // expected reply is "OK " followed by the 26-byte command written above.
            assertEquals("OK ! 0 200 200 100 1\r\nPRINT\r\n", String((serial.read(2000) as Result.Success).data))
            assertEquals(Result.Success(Unit), serial.disconnect())
        } finally {
            // In finally, so the child's endless echo loop is stopped even when an assertion
            // fails.
            printer.destroy()
        }
    }
}
