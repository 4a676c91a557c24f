/*
 * Intercepts WebView file-input requests and shows a two-item dialog instead of handing off
 * directly. The callback is stored on MainActivity, where ChooserClickListener or
 * FileChooserCancelListener later answers and clears it. The chooser intent built from the page's
 * parameters travels to the listener as its data.
 */
package app.bridge;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.dialog.AlertDialogFactory;
import app.dialog.AlertParams;

import jgq.mobapps.MainActivity;

public final class FileChooserClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity activity = this.activity;
        // An earlier callback that is still pending is answered with null before being replaced,
        // so it is not left unanswered.
        if (activity.fileChooserCallback != null) {
            activity.fileChooserCallback.onReceiveValue(null);
        }
        activity.fileChooserCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();

        AlertDialogFactory factory = new AlertDialogFactory(activity);
        AlertParams params = (AlertParams) factory.builder;
        params.title = "选择";
        ChooserClickListener listener = new ChooserClickListener(this, 0, intent);
        CharSequence[] options = {"文件", "拍照"};
        params.items = options;
        params.onClickListener = listener;
        params.onCancelListener = new FileChooserCancelListener(this);
        factory.create().show();
        // Returning true tells the WebView that the result will be delivered through
        // filePathCallback.
        return true;
    }
}
