package bridge;

import android.view.View;

import app.bridge.ValueCallbackHandler;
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
        // As if the page had answered "triple" to the tap's probe (MenuClickListener kind 1).
        new ValueCallbackHandler(0, activity.scanBridge).onReceiveValue("triple");
        return true;
    }
}
