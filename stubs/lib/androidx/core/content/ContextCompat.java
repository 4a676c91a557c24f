// Stand-in for AndroidX's ContextCompat (not served here): checkSelfPermission gives 0 when the permission is granted;
// getMainExecutor runs tasks on the main thread.
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
