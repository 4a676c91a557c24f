/*
 * Handles item clicks in two dialogs, with mode choosing how payload and data are cast. Mode 0
 * serves the WebView file chooser built by FileChooserClient. Item 0 forwards the chooser intent,
 * and any other item prepares a camera capture into a FileProvider URI under the cache directory.
 * Other modes read a printer IP from an EditText in SettingsActivity and start a
 * PrinterConnectTask on a new thread. On every failure path in mode 0, the pending WebView
 * callback receives null and is cleared, so the page can open a chooser again.
 */
package app.bridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jgq.mobapps.MainActivity;
import jgq.mobapps.SettingsActivity;

public final class ChooserClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object payload;
    public final Object data;

    public ChooserClickListener(Object payload, int mode, Object data) {
        this.mode = mode;
        this.payload = payload;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        Object data = this.data;
        Object payload = this.payload;
        // Mode 0: file/camera choice for the WebView; otherwise: printer IP dialog in settings
        switch (mode) {
            case 0: {
                FileChooserClient client = (FileChooserClient) payload;
                Intent nativeIntent = (Intent) data;
                MainActivity activity = client.activity;
                Uri uri = null;

                // which is the index into the items array set by FileChooserClient, so 0 is the
                // first option and any other index takes the camera path.
                if (which == 0) {
                    try {
                        activity.permissionLauncher.a(nativeIntent);
                    } catch (Exception e) {
                        activity.fileChooserCallback.onReceiveValue(null);
                        activity.fileChooserCallback = null;
                    }
                } else {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    try {
                        File cacheDir = new File(activity.getCacheDir(), "camera");
                        if (cacheDir.exists() || cacheDir.mkdirs()) {
                            // The file is named UPLOAD_yyyyMMdd_HHmmss.jpg, using the device's
                            // default locale for formatting.
                            String timeStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                            File imageFile = new File(cacheDir, "UPLOAD_" + timeStr + ".jpg");
                            // getUriForFile throws if no provider matches this authority, and the
                            // catch then leaves uri null.
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
                        }
                    } catch (Exception e) {
                        uri = null;
                    }
                    // Stored on the activity so it can be read after the camera returns; it is
                    // null when no file could be prepared.
                    activity.pendingUri = uri;

                    // Without an output URI the capture intent is still launched, just with no
                    // output extra.
                    if (uri != null) {
                        intent.putExtra("output", uri);
                        intent.addFlags(2);
                    }

                    // resolveActivity returns null when no installed app handles IMAGE_CAPTURE;
                    // the user is told, and the callback is answered with null.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        try {
                            activity.permissionLauncher.a(intent);
                        } catch (Exception e) {
                            activity.fileChooserCallback.onReceiveValue(null);
                            activity.fileChooserCallback = null;
                            activity.pendingUri = null;
                        }
                    } else {
                        Toast.makeText(activity, "设备不支持相机", Toast.LENGTH_SHORT).show();
                        activity.fileChooserCallback.onReceiveValue(null);
                        activity.fileChooserCallback = null;
                    }
                }
                break;
            }
            default: {
                SettingsActivity activity = (SettingsActivity) payload;
                EditText ipInput = (EditText) data;
                // Trimmed, so input made only of whitespace is rejected with the prompt and no
                // connection starts.
                String ip = ipInput.getText().toString().trim();
                if (ip.isEmpty()) {
                    Toast.makeText(activity, "请输入IP地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The status text and both connect buttons are updated on the UI thread before
                    // the worker thread starts.
                    activity.printerStatusText.setText("连接中...");
                    activity.btnBluetoothConnect.setEnabled(false);
                    activity.btnWifiConnect.setEnabled(false);
                    new Thread(new PrinterConnectTask(activity, ip, 0)).start();
                }
                break;
            }
        }
    }
}
