/*
 * Answers the WebView's pending file-chooser callback with null when the chooser dialog is
 * dismissed without a choice, then clears it so a later onShowFileChooser starts fresh.
 */
package app.bridge;

import android.content.DialogInterface;

import jgq.mobapps.MainActivity;

public final class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    public final FileChooserClient chooser;

    public FileChooserCancelListener(FileChooserClient chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MainActivity activity = chooser.activity;
        activity.fileChooserCallback.onReceiveValue(null);
        activity.fileChooserCallback = null;
    }
}
