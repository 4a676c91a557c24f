// Stand-in for CameraX's Logger (CameraX is not served here), named by an unused branch: b logs an error.
package app.shared;

import android.util.Log;

public final class bd {
    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}
