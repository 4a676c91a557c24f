package dialog;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jgq.mobapps.printer.BluetoothScanActivity;

/**
 * Adds each device that discovery finds (ACTION_FOUND) to the scan list. BluetoothScanActivity
 * registers it while a scan runs.
 */
public final class DiscoveryReceiver extends BroadcastReceiver {
    public final BluetoothScanActivity activity;

    public DiscoveryReceiver(BluetoothScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) return;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) return;
        BluetoothScanActivity activity = this.activity;
        String address = device.getAddress();
        String name = device.getName();
        // A device is listed once, and, as with paired devices, only when it has a name.
        if (activity.deviceAddresses.contains(address) || name == null || name.isEmpty()) return;
        activity.deviceLabels.add(name + "\n" + address);
        activity.deviceAddresses.add(address);
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
