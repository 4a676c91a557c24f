package tasks;

import jgq.mobapps.printer.BluetoothScanActivity;

/**
 * Ends the Bluetooth discovery 12 s after it started; stopScan does nothing if the scan
 * has already ended.
 */
public final class ScanTimeoutTask implements Runnable {
    public final BluetoothScanActivity activity;

    public ScanTimeoutTask(BluetoothScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.stopScan();
    }
}
