// Stand-in for the AndroidX activity base of SettingsActivity and BluetoothScanActivity (AndroidX is not served
// here): the same role as app.dialog.h_2, so it is that class.
package dialog;

import app.dialog.h_2;

public class ScanLauncher extends h_2 {
}
