/*
 * Hosts the settings screen: two login switches backed by the private "odoo" preferences, printer
 * connect and disconnect buttons, and barcode and QR test buttons. Clicks go to
 * SettingsClickListener instances told apart by an integer selector, and switch changes go to
 * CheckedChangeDispatcher with the same preferences. Printer state is read from the PrinterManager
 * singleton and copied into the status text and button enablement on create, on resume and when a
 * device address comes back. Static helpers split text into lines by an estimated width, and
 * logToFile appends timestamped lines to a file.
 */
package jgq.mobapps;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.printer.sdk.CpclPrinter;
import com.printer.sdk.model.Result;
import com.printer.sdk.model.TextOptions;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.shared.CpclPrintCommandsKt;

import app.bridge.SettingsClickListener;
import app.bridge.PrinterConnectTask;
import app.bridge.CheckedChangeDispatcher;

import app.printer.PrinterManager;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";
    private static final String PREF_NAME = "odoo";
    public static final int DEFAULT_FLAGS = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PrinterManager printerManager;
    public BluetoothAdapter bluetoothAdapter;

    public SwitchCompat autoLoginSwitch;
    public SwitchCompat fingerprintSwitch;
    public TextView printerStatusText;
    public Button btnBluetoothConnect;
    public Button btnWifiConnect;
    public Button btnDisconnect;
    public Button btnBarcodeTest;
    public Button btnQrcodeTest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        printerManager = PrinterManager.getInstance();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        findViewById(R.id.btn_back).setOnClickListener(new SettingsClickListener(this, 0));

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        autoLoginSwitch = findViewById(R.id.auto_login_switch);
        // When nothing is stored yet, auto-login defaults to on and fingerprint login defaults to
        // off.
        autoLoginSwitch.setChecked(prefs.getBoolean("auto_login", true));
        autoLoginSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(0, prefs));

        fingerprintSwitch = findViewById(R.id.fingerprint_switch);
        fingerprintSwitch.setChecked(prefs.getBoolean("fingerprint_login", false));
        fingerprintSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, prefs));

        // 重新认证按钮
        findViewById(R.id.btn_reauth).setOnClickListener(new SettingsClickListener(this, 1));

        // 打印机连接
        printerStatusText = findViewById(R.id.tv_printer_status);
        btnBluetoothConnect = findViewById(R.id.btn_bt_connect);
        btnWifiConnect = findViewById(R.id.btn_wifi_connect);
        btnDisconnect = findViewById(R.id.btn_disconnect);
        updateConnectionStatus();

        btnBluetoothConnect.setOnClickListener(new SettingsClickListener(this, 2));
        btnWifiConnect.setOnClickListener(new SettingsClickListener(this, 3));
        btnDisconnect.setOnClickListener(new SettingsClickListener(this, 4));

        btnBarcodeTest = findViewById(R.id.btn_barcode_test);
        btnQrcodeTest = findViewById(R.id.btn_qrcode_test);
        btnBarcodeTest.setOnClickListener(new SettingsClickListener(this, 5));
        btnQrcodeTest.setOnClickListener(new SettingsClickListener(this, 6));

        // Called last because it uses the connect and disconnect buttons without null checks, so
        // they must already be found.
        updateButtonStates();
    }

    /**
     * A live connection takes priority over connectionState. Type 2 shows the Bluetooth label and
     * any other type shows WiFi. Otherwise, state 2 shows connecting, state 4 shows failure, and
     * every other state shows not connected.
     */
    public final void updateConnectionStatus() {
        if (printerManager.isConnected()) {
            String type = (printerManager.connectionType == 2) ? "蓝牙" : "WiFi";
            printerStatusText.setText(type + "已连接");
            printerStatusText.setTextColor(0xFF4CAF50);
        } else if (printerManager.connectionState == 2) {
            printerStatusText.setText("连接中...");
            printerStatusText.setTextColor(0xFFFF9800);
        } else if (printerManager.connectionState == 4) {
            printerStatusText.setText("连接失败");
            printerStatusText.setTextColor(0xFFF44336);
        } else {
            printerStatusText.setText("未连接");
            printerStatusText.setTextColor(0xFF999999);
        }
    }

    /**
     * The connect buttons are enabled only while disconnected. Disconnect and both test buttons
     * are enabled only while connected.
     */
    public final void updateButtonStates() {
        boolean connected = printerManager.isConnected();
        btnBluetoothConnect.setEnabled(!connected);
        btnWifiConnect.setEnabled(!connected);
        btnDisconnect.setEnabled(connected);
        if (btnBarcodeTest != null) btnBarcodeTest.setEnabled(connected);
        if (btnQrcodeTest != null) btnQrcodeTest.setEnabled(connected);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A connection starts only for a successful request 3001 that carries a non-null "address"
        // extra. Any other result leaves the screen as it was.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("address");
            if (address != null) {
                // The buttons are disabled before the connect task starts on its own thread, so
                // the work stays off the UI thread and the connect buttons can't be pressed again
                // meanwhile.
                printerStatusText.setText("连接中...");
                btnBluetoothConnect.setEnabled(false);
                btnWifiConnect.setEnabled(false);
                new Thread(new PrinterConnectTask(this, address, 2)).start();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateConnectionStatus();
        updateButtonStates();
    }

    // ========== 打印测试 ==========

    public static String[] wrapTestLabel() {
        // Splits a fixed label into lines no wider than 60 units, counting 16 per char above code
        // 127 and 8 otherwise. Traced: three wide chars reach 48, and a fourth would make 64, so
        // it starts line two. That line reaches 56 before a digit would make 64, so the three
        // lines measure 48, 56 and 40.
        String text = "小米手机Note15 Pro";
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int cw = (c > 127) ? 16 : 8;
            // The length check puts a char wider than the limit on a line of its own instead of
            // emitting an empty line.
            if (width + cw > 60 && sb.length() > 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
                width = 0;
            }
            sb.append(c);
            width += cw;
        }
        if (sb.length() > 0) lines.add(sb.toString());
        return lines.toArray(new String[0]);
    }

    /**
     * Prints lines of up to 200 units at x 10, moving y down by 18 per line from startY. With 16
     * units per wide char, twelve fill 192, so the thirteenth starts the next line. Empty text
     * prints nothing, and a Failure on a full line stops the rest.
     */
    public static void printWrapped(CpclPrinter printer, String text, int startY, TextOptions opts) {
        if (text.isEmpty()) return;
        int maxW = 200;
        StringBuilder sb = new StringBuilder();
        int width = 0;
        int y = startY;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int cw = (c > 127) ? 16 : 8;
            if (width + cw > maxW && sb.length() > 0) {
                Result res = CpclPrintCommandsKt.printText(printer, sb.toString(), 10, y, opts);
                if (res instanceof Result.Failure) return;
                sb = new StringBuilder();
                width = 0;
                y += 18;
            }
            sb.append(c);
            width += cw;
        }
        if (sb.length() > 0) {
            CpclPrintCommandsKt.printText(printer, sb.toString(), 10, y, opts);
        }
    }

    /**
     * Appends one line per call to print_test_log.txt in the app's external files directory,
     * prefixed with local time to the millisecond. It returns silently when that directory is
     * unavailable, and it logs an IOException instead of throwing it.
     */
    public final void logToFile(String message) {
        try {
            File logDir = getExternalFilesDir(null);
            if (logDir == null) return;
            File logFile = new File(logDir, "print_test_log.txt");
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            String line = "[" + time + "] " + message + "\n";
            // Append mode keeps earlier entries, and try-with-resources closes the writer even if
            // the write fails.
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(line);
                fw.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "logToFile error", e);
        }
    }

    /**
     * Safe to call from a worker thread, because the task built with the message and selector 1 is
     * posted to the main-looper handler.
     */
    public final void postToast(final String msg) {
        mainHandler.post(new PrinterConnectTask(this, msg, 1));
    }
}
