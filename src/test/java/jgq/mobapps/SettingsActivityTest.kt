/*
 * Drives the settings screen and the Bluetooth scan screen: the login switches, re-authorising,
 * WiFi and Bluetooth printer connections and the two test prints. Printing goes through the
 * PrinterManager singleton, which keeps its connection between tests, so dropConnection
 * disconnects and resets it after each one. Connecting and printing finish on a background thread
 * that posts its outcome to the main looper. connectWifi and awaitUi idle that looper so the toast
 * and status text can be checked. WiFi tests run a LabelPrinterServer on port 9100 that accepts
 * the connection and records the bytes sent.
 */
package jgq.mobapps

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.printer.PrinterManager
import com.printer.sdk.connection.BluetoothConnection
import jgq.mobapps.printer.BluetoothScanActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import server.LabelPrinterServer
import java.io.File
import java.time.Duration

/** The settings screen and the Bluetooth scan screen, as the user drives them. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Both are getters, so each read fetches the application and the latest toast text anew.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val toast get() = ShadowToast.getTextOfLatestToast()

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    /** Types ip into the WiFi dialog and taps "连接". */
    private fun connectWifi(settings: SettingsActivity, ip: String) {
        click(settings, R.id.btn_wifi_connect)
        // The dialog's view is the address EditText, and the positive button starts the connect.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(ip)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the app's background thread to post its outcome to the main thread, then runs it. */
    private fun awaitUi() {
        // The first idle runs what is already queued. The loop then waits in 10 ms steps, for at
        // most 20 seconds, for the background thread to post something, and the last idle runs it.
        // If nothing arrives in time it returns anyway and the following assertions decide.
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val end = System.currentTimeMillis() + 20000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        looper.idle()
    }

    /**
     * A null name gives a device without a name, which the scan list leaves out.
     */
    private fun device(name: String?, address: String): BluetoothDevice =
        ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }

    @After
    fun dropConnection() = PrinterManager.getInstance().run {
        // A leftover connection is closed and the manager's fields are reset, so the next test
        // starts unconnected whatever this one left.
        connection?.let { runBlocking { it.disconnect() } }
        connection = null
        connectionType = 1
        connectionState = 1
    }

    @Test
    fun loginSwitchesAreSavedAndShownAgain() {
        val first = settings()
        assertTrue(first.autoLoginSwitch.isChecked)
        assertFalse(first.fingerprintSwitch.isChecked)
        first.autoLoginSwitch.performClick()
        first.fingerprintSwitch.performClick()

        val prefs = app.getSharedPreferences("odoo", 0)
        // Each switch click writes its value to the odoo preferences at once, and a new activity
        // reads them back.
        assertFalse(prefs.getBoolean("auto_login", true))
        assertTrue(prefs.getBoolean("fingerprint_login", false))
        val again = settings()
        assertFalse(again.autoLoginSwitch.isChecked)
        assertTrue(again.fingerprintSwitch.isChecked)
    }

    @Test
    fun reauthoriseOpensTheLicenceScreenAndCloses() {
        val settings = settings()
        click(settings, R.id.btn_reauth)
        assertEquals(AuthActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun wifiConnectsToTheTypedAddressRemembersItAndDisconnects() = LabelPrinterServer(9100).use {
        val settings = settings()
        click(settings, R.id.btn_wifi_connect)
        // With no address saved, the dialog offers 192.168.1.100.
        assertEquals("192.168.1.100", (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).text.toString())
        connectWifi(settings, " 127.0.0.1 ")
        awaitUi()

        assertEquals("WiFi打印机连接成功", toast)
        assertEquals("WiFi已连接", settings.printerStatusText.text.toString())
        assertFalse(settings.btnWifiConnect.isEnabled || settings.btnBluetoothConnect.isEnabled)
        assertTrue(settings.btnDisconnect.isEnabled && settings.btnBarcodeTest.isEnabled && settings.btnQrcodeTest.isEnabled)
        // performClick runs the listener even on a disabled button, so this reaches the
        // already-connected message.
        click(settings, R.id.btn_wifi_connect)
        assertEquals("已连接打印机，请先断开", toast)

        click(settings, R.id.btn_disconnect)
        assertEquals("已断开打印机连接", toast)
        assertEquals("未连接", settings.printerStatusText.text.toString())
        assertTrue(settings.btnWifiConnect.isEnabled && settings.btnBluetoothConnect.isEnabled && !settings.btnDisconnect.isEnabled)
        assertFalse(PrinterManager.getInstance().isConnected)
        click(settings(), R.id.btn_wifi_connect)
        assertEquals("127.0.0.1", (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).text.toString())
    }

    @Test
    fun wifiRefusesABlankAddressAndReportsAFailedConnect() {
        val settings = settings()
        // An address of only spaces is refused with a toast, and no connect is tried.
        connectWifi(settings, "  ")
        assertEquals("请输入IP地址", toast)
        assertEquals("未连接", settings.printerStatusText.text.toString())

        connectWifi(settings, "127.0.0.1") // nothing listens on 9100
        awaitUi()
        // The connection's error text follows the prefix in the toast, while the status shows only
        // the failure.
        assertTrue(toast, toast.startsWith("连接失败: Failed to connect via WiFi"))
        assertEquals("连接失败", settings.printerStatusText.text.toString())
        assertTrue(settings.btnWifiConnect.isEnabled)
    }

    @Test
    fun testPrintsSendBarcodeAndQrLabelsAndLogThem() = LabelPrinterServer(9100).use { printer ->
        val settings = settings()
        click(settings, R.id.btn_barcode_test)
        assertEquals("请先连接打印机", toast)
        connectWifi(settings, "127.0.0.1")
        awaitUi()

        click(settings, R.id.btn_barcode_test)
        // The start toast appears on the click, before the print finishes in the background.
        assertEquals("条码打印开始...", toast)
        awaitUi()
        assertEquals("条码打印成功", toast)
        click(settings, R.id.btn_qrcode_test)
        awaitUi()
        assertEquals("二维码打印成功", toast)

        val sent = printer.receivedText()
        // Each label starts with the same "! 0 480 480 320 1" header and ends with FORM and PRINT,
        // every line ending in CR LF. The barcode label comes first with its two BARCODE 128
        // lines, then the QR label.
        assertTrue(sent, sent.startsWith("! 0 480 480 320 1\r\nBARCODE 128 2 1 96 5 0 6932554462277\r\n"))
        assertTrue(sent, sent.contains("BARCODE 128 1 1 96 5 210 70093WV6SU03535\r\nFORM\r\nPRINT\r\n! 0 480 480 320 1\r\nBARCODE QR 10 25 M 1 U 6\r\nMA,##pallet_putaway#"))
        assertTrue(sent, sent.endsWith("FORM\r\nPRINT\r\n"))
        // Both tests also append to print_test_log.txt in the app's external files directory.
        val log = File(settings.getExternalFilesDir(null), "print_test_log.txt").readText()
        assertTrue(log, log.contains("条码测试: 打印成功") && log.contains("=== 二维码测试 START ===") && log.contains("=== 二维码测试 成功 ==="))
    }

    @Test
    fun bluetoothNeedsAnAdapterThatIsOnAndScanPermissions() {
        // When Bluetooth is unsupported, the settings button only toasts and the scan screen
        // finishes during setup.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        click(settings(), R.id.btn_bt_connect)
        assertEquals("该设备不支持蓝牙", toast)
        assertTrue(Robolectric.buildActivity(BluetoothScanActivity::class.java).setup().get().isFinishing)
        // Support is set back on so the rest of the test sees an adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(true)
        val settings = settings()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        click(settings, R.id.btn_bt_connect)
        assertEquals("请先开启蓝牙", toast)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        click(settings, R.id.btn_bt_connect)
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(BluetoothScanActivity::class.java.name, request.intent.component!!.className)
        // The scan screen is started for result with request code 3001 and asks for permissions
        // with request code 2001, whose answer is fed back by hand below.
        assertEquals(3001, request.requestCode)
        val scan = Robolectric.buildActivity(BluetoothScanActivity::class.java, request.intent).setup().get()
        assertEquals(2001, shadowOf(scan).lastRequestedPermission.requestCode)
        // One denied permission is enough to stop: a toast appears and the screen finishes without
        // scanning.
        scan.onRequestPermissionsResult(2001, arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT), intArrayOf(0, -1))
        assertEquals("需要蓝牙权限才能扫描设备", toast)
        assertTrue(scan.isFinishing)
        // An interrupted request answers no results: no scan, the screen ends the same way.
        val interrupted = Robolectric.buildActivity(BluetoothScanActivity::class.java).setup().get()
        interrupted.onRequestPermissionsResult(2001, arrayOf(), intArrayOf())
        assertTrue(interrupted.isFinishing)
    }

    @Test
    fun scanListsPairedThenFoundDevicesForTwelveSecondsAndScansAgain() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Of the two paired devices only the named one is listed.
        shadowOf(adapter).setBondedDevices(setOf(device("HM-A300", "00:11:22:33:44:55"), device(null, "00:11:22:33:44:66")))
        val scan = Robolectric.buildActivity(BluetoothScanActivity::class.java).setup().get()
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        scan.onRequestPermissionsResult(2001, arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT), intArrayOf(0, 0))
        assertEquals(listOf("HM-A300\n00:11:22:33:44:55"), scan.deviceLabels)
        assertEquals("正在搜索蓝牙设备...", scan.statusText.text.toString())
        assertTrue(adapter.isDiscovering)

        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("QR-380", "AA:BB:CC:DD:EE:01")))
        // Advancing the main looper by 12 seconds runs the timer that ends the scan. Discovery
        // stops, the progress bar hides and the status shows completion, with the found device
        // listed after the paired one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertEquals(listOf("HM-A300\n00:11:22:33:44:55", "QR-380\nAA:BB:CC:DD:EE:01"), scan.deviceLabels)
        // Labels are name, newline, address. deviceAddresses keeps the addresses in the same
        // order, so item 0 maps to 00:11:22:33:44:55.
        assertEquals(listOf("00:11:22:33:44:55", "AA:BB:CC:DD:EE:01"), scan.deviceAddresses)
        assertEquals("扫描完成", scan.statusText.text.toString())
        assertFalse(adapter.isDiscovering)
        assertEquals(View.GONE, scan.progressBar.visibility)

        click(scan, R.id.btn_scan_again)
        // Scanning again resets the list to the paired devices and disables the button while the
        // scan runs.
        assertEquals(listOf("HM-A300\n00:11:22:33:44:55"), scan.deviceLabels)
        assertFalse(scan.scanAgainButton.isEnabled)
        click(scan, R.id.btn_back)
        assertTrue(scan.isFinishing)
    }

    @Test
    fun pickedDeviceConnectsOverBluetoothAndATestLabelGoesOutOnTheSocket() {
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device("HM-A300", "00:11:22:33:44:55")))
        val settings = settings()
        click(settings, R.id.btn_bt_connect)
        val request = shadowOf(settings).nextStartedActivityForResult
        val scan = Robolectric.buildActivity(BluetoothScanActivity::class.java, request.intent).setup().get()
        // Picking a device finishes the scan screen with its address in the result.
        scan.deviceList.performItemClick(null, 0, 0)
        assertTrue(scan.isFinishing)
        assertEquals("00:11:22:33:44:55", shadowOf(scan).resultIntent.getStringExtra("address"))

        // The scan screen's result is handed to the settings screen by hand, which starts the
        // Bluetooth connect in the background.
        shadowOf(settings).receiveResult(request.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        awaitUi()
        assertEquals("蓝牙打印机连接成功", toast)
        assertEquals("蓝牙已连接", settings.printerStatusText.text.toString())
        click(settings, R.id.btn_barcode_test)
        awaitUi()
        assertEquals("条码打印成功", toast)

        val connection = PrinterManager.getInstance().connection as BluetoothConnection
        // The connection's private socket field is read by reflection so its shadow's output sink
        // can be drained.
        val socket = BluetoothConnection::class.java.getDeclaredField("socket").apply { isAccessible = true }.get(connection) as BluetoothSocket
        val sink = shadowOf(socket).outputStreamSink
        // ISO-8859-1 turns each byte into one char, so the label text compares against the same
        // strings as the WiFi test.
        val sent = String(sink.readNBytes(sink.available()), Charsets.ISO_8859_1)
        assertTrue(sent, sent.startsWith("! 0 480 480 320 1\r\nBARCODE 128 2 1 96 5 0 6932554462277\r\n") && sent.endsWith("FORM\r\nPRINT\r\n"))
    }
}
