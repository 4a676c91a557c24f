/*
 * Handles clicks on the settings screen, one action per instance: 0 closes the screen, 1 opens
 * AuthActivity and closes it, 2 starts a Bluetooth printer search, 3 asks for a WiFi printer
 * address, 4 disconnects the printer, 5 starts the barcode test print, and any other value starts
 * the QR test print. Both test prints are refused unless printerManager reports a connection.
 */
package app.bridge;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.printer.sdk.connection.PrinterConnection;
import com.printer.sdk.model.Result;

import app.printer.PrinterManager;
import app.printer.PrinterConnectionTask;

import coroutines.AsyncRunner;
import kotlinx.coroutines.Dispatchers;

import jgq.mobapps.AuthActivity;
import jgq.mobapps.SettingsActivity;
import jgq.mobapps.printer.BluetoothScanActivity;

public final class SettingsClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int action) {
        this.action = action;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingsActivity settingsActivity = this.activity;
        switch (action) {
            case 0: {
                settingsActivity.finish();
                return;
            }
            case 1: {
                // The new activity is started before finish, so the settings screen is replaced by
                // it.
                settingsActivity.startActivity(new Intent(settingsActivity, AuthActivity.class));
                settingsActivity.finish();
                return;
            }
            case 2:
                BluetoothAdapter bluetoothAdapter = settingsActivity.bluetoothAdapter;
                // A null adapter means the device has no Bluetooth. The scan screen opens only
                // when the adapter exists and is enabled.
                if (bluetoothAdapter == null) {
                    Toast.makeText(settingsActivity, "该设备不支持蓝牙", 0).show();
                    return;
                } else if (!bluetoothAdapter.isEnabled()) {
                    Toast.makeText(settingsActivity, "请先开启蓝牙", 0).show();
                    return;
                } else {
                    // The scan screen's result comes back to SettingsActivity's onActivityResult
                    // with request code 3001.
                    settingsActivity.startActivityForResult(new Intent(settingsActivity, BluetoothScanActivity.class), 3001);
                    return;
                }
            case 3:
                // A WiFi connection is refused while any printer is connected, so the current one
                // has to be disconnected first.
                if (settingsActivity.printerManager.isConnected()) {
                    Toast.makeText(settingsActivity, "已连接打印机，请先断开", 0).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle("WiFi连接");
                EditText editText = new EditText(settingsActivity);
                editText.setHint("192.168.1.100");
                // The field is prefilled from printer_wifi_ip in jgq.mobapps.prefs, falling back
                // to the same text as the hint. Input type 3 is InputType.TYPE_CLASS_PHONE, which
                // gives a numeric keypad.
                editText.setText(settingsActivity.getSharedPreferences("jgq.mobapps.prefs", 0).getString("printer_wifi_ip", "192.168.1.100"));
                editText.setInputType(3);
                builder.setView(editText);
                // The listener gets the EditText itself, so it can read whatever the user typed by
                // the time the button is pressed.
                builder.setPositiveButton("连接", new ChooserClickListener(settingsActivity, 1, editText));
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            case 4:
                PrinterManager printerManager = settingsActivity.printerManager;
                PrinterConnection connection = printerManager.connection;
                if (connection != null) {
                    // The connection is given a kind 2 task on the IO dispatcher, and this click
                    // waits for its Result. That Result is not inspected, and the field is cleared
                    // either way.
                    Result result = (Result) AsyncRunner.runBlocking(Dispatchers.getIO(), new PrinterConnectionTask(connection, null, 2));
                    printerManager.connection = null;
                }
                // Type 1 and state 1 are stored even when there was no connection, and the status
                // text and buttons are then redrawn from them.
                printerManager.connectionType = 1;
                printerManager.connectionState = 1;
                settingsActivity.updateConnectionStatus();
                settingsActivity.updateButtonStates();
                Toast.makeText(settingsActivity, "已断开打印机连接", 0).show();
                return;
            case 5:
                if (!settingsActivity.printerManager.isConnected()) {
                    Toast.makeText(settingsActivity, "请先连接打印机", 0).show();
                    return;
                } else {
                    Toast.makeText(settingsActivity, "条码打印开始...", 0).show();
                    // The test print runs on its own thread so the blocking printer calls stay off
                    // the UI thread. Kind 1 selects the barcode label.
                    new Thread(new PrintTestTask(settingsActivity, 1)).start();
                    return;
                }
            default:
                if (!settingsActivity.printerManager.isConnected()) {
                    Toast.makeText(settingsActivity, "请先连接打印机", 0).show();
                    return;
                } else {
                    Toast.makeText(settingsActivity, "二维码打印开始...", 0).show();
                    // The QR test writes a start marker to the log before its worker thread logs
                    // each step.
                    settingsActivity.logToFile("=== 二维码测试 START ===");
                    new Thread(new PrintTestTask(settingsActivity, 0)).start();
                    return;
                }
        }
    }
}
