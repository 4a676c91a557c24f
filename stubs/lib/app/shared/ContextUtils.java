// Stand-in for CameraX's ContextUtil (CameraX is not served here): the application context of a context.
package app.shared;

import android.content.Context;

public final class ContextUtils {
    public static Context toApplicationContext(Context context) {
        return context.getApplicationContext();
    }
}
