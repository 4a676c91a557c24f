package app.bridge;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import jgq.mobapps.SettingsActivity;

/**
 * Kinds 0 and 1 need target to be SharedPreferences, and any other kind needs a Chip. A mismatch
 * throws ClassCastException.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                SharedPreferences preferences = (SharedPreferences) obj;
                // apply returns at once and writes to disk in the background.
                preferences.edit().putBoolean("auto_login", z).apply();
                return;
            }
            case 1: {
                SharedPreferences preferences = (SharedPreferences) obj;
                preferences.edit().putBoolean("fingerprint_login", z).apply();
                return;
            }
            default:
                // Forwarded only when the chip's N field is set; otherwise the change is dropped.
                CompoundButton.OnCheckedChangeListener listener = ((Chip) obj).N;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
