/*
 * Lets the user pick a Bluetooth device. It first lists bonded devices that have a name, then runs
 * discovery with a DiscoveryReceiver registered for found-device broadcasts and a 12-second
 * timeout task. Scanning starts from onCreate when runtime permissions are already held, or from
 * onRequestPermissionsResult once they are granted. The scanning flag makes stopScan cancel
 * discovery and unregister the receiver once per scan, whichever caller reaches it first.
 */
package jgq.mobapps.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import dialog.DiscoveryReceiver;

import java.util.ArrayList;
import java.util.Set;

import jgq.mobapps.R;

import permissions.PermissionRequester;

import tasks.ScanTimeoutTask;

import checks.PermissionCheck;

import printer.ScanClickListener;
import printer.DeviceClickListener;

public class BluetoothScanActivity extends AppCompatActivity {
    public static final int INTENT_FLAGS = 0;

    public BluetoothAdapter bluetoothAdapter;
    public boolean scanning = false;
    public TextView statusText;
    public ProgressBar progressBar;
    public ListView deviceList;
    public TextView emptyText;
    public Button scanAgainButton;

    public DiscoveryReceiver discoveryReceiver;

    public ArrayAdapter deviceAdapter;
    /**
     * These two lists run in parallel: each bonded entry adds a "name\naddress" label and its
     * address at the same index.
     */
    public ArrayList deviceLabels;
    public ArrayList deviceAddresses;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_scan);

        findViewById(R.id.btn_back).setOnClickListener(new ScanClickListener(this, 0));
        statusText = findViewById(R.id.tv_status);
        progressBar = findViewById(R.id.progress_bar);
        deviceList = findViewById(R.id.list_devices);
        emptyText = findViewById(R.id.tv_empty);
        scanAgainButton = findViewById(R.id.btn_scan_again);

        deviceLabels = new ArrayList();
        deviceAddresses = new ArrayList();
        deviceAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, deviceLabels);
        deviceList.setAdapter(deviceAdapter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter the activity closes before any listener or scan is set up.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        deviceList.setOnItemClickListener(new DeviceClickListener(this));
        scanAgainButton.setOnClickListener(new ScanClickListener(this, 1));

        // On API 31 and later, if the scan or connect permission is missing, both are requested
        // together with fine location. Earlier versions need only fine location. Either request
        // returns here, and scanning resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 31) {
            if (PermissionCheck.checkPermission(this, "android.permission.BLUETOOTH_SCAN") != 0
                    || PermissionCheck.checkPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
                PermissionRequester.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION"}, 2001);
                return;
            }
        } else if (PermissionCheck.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2001);
            return;
        }

        startScan();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2001) {
            // An empty result array counts as denied. Otherwise every entry must be 0, the granted
            // value, or the screen closes.
            boolean allGranted = grantResults.length > 0;
            for (int gr : grantResults) {
                if (gr != 0) { allGranted = false; break; }
            }
            if (allGranted) {
                startScan();
            } else {
                Toast.makeText(this, "需要蓝牙权限才能扫描设备", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public final void startScan() {
        // Clears the earlier results so a repeated scan doesn't keep stale or duplicate entries.
        deviceLabels.clear();
        deviceAddresses.clear();
        deviceAdapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);

        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                String name = device.getName();
                // Bonded devices with a null or empty name are left out.
                if (name != null && !name.isEmpty()) {
                    deviceLabels.add(name + "\n" + device.getAddress());
                    deviceAddresses.add(device.getAddress());
                }
            }
            deviceAdapter.notifyDataSetChanged();
        }

        scanning = true;
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText("正在搜索蓝牙设备...");
        scanAgainButton.setEnabled(false);

        discoveryReceiver = new DiscoveryReceiver(this);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(discoveryReceiver, filter);

        // Cancelling first makes a discovery already in progress start over.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        // Each call posts its own 12-second timeout on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new ScanTimeoutTask(this), 12000L);
    }

    public final void stopScan() {
        // Does nothing unless a scan is running, so repeated calls are harmless.
        if (scanning) {
            scanning = false;
            progressBar.setVisibility(View.GONE);
            scanAgainButton.setEnabled(true);

            if (bluetoothAdapter != null) bluetoothAdapter.cancelDiscovery();

            if (discoveryReceiver != null) {
                // Unregistering throws if the receiver isn't registered, so it is guarded.
                // Clearing the field stops later calls from trying again.
                try { unregisterReceiver(discoveryReceiver); } catch (Exception ignored) {}
                discoveryReceiver = null;
            }

            statusText.setText("扫描完成");
            // The empty message replaces the list only when no device label was added.
            if (deviceLabels.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                deviceList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases discovery and the receiver. If onCreate returned early, scanning is false and
        // nothing runs.
        stopScan();
    }
}
