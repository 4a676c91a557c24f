package bridge;

import android.content.Intent;
import android.view.View;

import jgq.mobapps.BarcodeScanActivity;
import jgq.mobapps.MainActivity;

/**
 * A long press on the scan button starts the triple scan directly, whatever the page holds; its
 * result fills the page like a triple scan chosen by a tap.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public LongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intent intent = new Intent(activity, BarcodeScanActivity.class);
        intent.putExtra("scan_mode", "triple");
        activity.scanBridge.multiScanLauncher.a(intent);
        return true;
    }
}
