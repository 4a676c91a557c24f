package printer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import jgq.mobapps.printer.BluetoothScanActivity;

/**
 * A tapped row returns its device address to SettingsActivity (request 3001) under "address".
 */
public final class DeviceClickListener implements AdapterView.OnItemClickListener {
    public final BluetoothScanActivity activity;

    public DeviceClickListener(BluetoothScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothScanActivity activity = this.activity;
        activity.stopScan();
        Intent data = new Intent();
        // deviceAddresses runs parallel to the labels the list shows.
        data.putExtra("address", (String) activity.deviceAddresses.get(position));
        activity.setResult(BluetoothScanActivity.RESULT_OK, data);
        activity.finish();
    }
}
