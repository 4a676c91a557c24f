// Stand-in for AndroidX AppCompat AlertController.ButtonHandler (AndroidX is not served here): a main-thread
// Handler that refers to its dialog only weakly.
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class ButtonHandler extends Handler {
    public WeakReference<AlertDialog> dialogReference;

    public ButtonHandler() {
        super(Looper.getMainLooper());
    }
}
