package bridge;

import android.content.Intent;
import android.view.View;

import app.bridge.ValueCallbackHandler;
import app.bridge.WebBridgeTask;
import jgq.mobapps.MainActivity;
import jgq.mobapps.SettingsActivity;

/**
 * kind picks the button: 0 opens the settings, 1 starts a barcode scan in the mode the page asks
 * for, and any other value takes a photo for the open record.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MenuClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            case 1:
                // A page holding the three inputs that FillFormClickListener fills asks for the
                // triple scan; any other page gets a single scan.
                String js = "(function(){return document.getElementById('serial_input')&&document.getElementById('imei1_input')"
                        + "&&document.getElementById('imei2_input')?'triple':'single';})()";
                activity.webView.evaluateJavascript(js, new ValueCallbackHandler(0, activity.scanBridge));
                return;
            default:
                // The camera app needs CAMERA, which the manifest declares; location is asked for
                // with it, and the photo goes on without it if refused. The next tap takes the photo.
                if (activity.checkSelfPermission("android.permission.CAMERA") != 0) {
                    activity.requestPermissions(new String[]{"android.permission.CAMERA",
                            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1001);
                    return;
                }
                new WebBridgeTask(activity.cameraBridge, 0).run();
        }
    }
}
