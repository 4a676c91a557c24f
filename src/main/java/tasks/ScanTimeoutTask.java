package tasks;

import jgq.mobapps.printer.BluetoothScanActivity;

/**
 * Ends the Bluetooth discovery 12 s after it started (kind 3); stopScan does nothing if the scan
 * has already ended.
 */
public final class ScanTimeoutTask implements Runnable {
    public final BluetoothScanActivity activity;

    public ScanTimeoutTask(int kind, BluetoothScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.stopScan();
    }
}
