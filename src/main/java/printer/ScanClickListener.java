package printer;

import android.view.View;

import jgq.mobapps.printer.BluetoothScanActivity;

/**
 * kind 0 closes the scan screen (back button); any other value scans again.
 */
public final class ScanClickListener implements View.OnClickListener {
    public final BluetoothScanActivity activity;
    public final int kind;

    public ScanClickListener(BluetoothScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.finish();
        } else {
            activity.startScan();
        }
    }
}
