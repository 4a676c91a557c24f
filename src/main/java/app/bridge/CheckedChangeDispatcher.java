/*
 * Routes a checked-state change by kind: kinds 0 and 1 save the new state as a boolean in the
 * SharedPreferences passed as target, and any other kind hands the event on to the listener held
 * by a Chip target. The target's runtime type has to fit the kind, or the cast in onCheckedChanged
 * throws ClassCastException.
 */
package app.bridge;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import jgq.mobapps.SettingsActivity;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                SharedPreferences preferences = (SharedPreferences) target;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the click handler does not wait on storage.
                preferences.edit().putBoolean("auto_login", isChecked).apply();
                return;
            }
            case 1: {
                SharedPreferences preferences = (SharedPreferences) target;
                preferences.edit().putBoolean("fingerprint_login", isChecked).apply();
                return;
            }
            default:
                // If the chip's N field holds no listener, the change is dropped.
                CompoundButton.OnCheckedChangeListener listener = ((Chip) target).N;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
