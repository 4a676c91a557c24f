// Stand-in for AndroidX's ContextCompat.getMainExecutor (not served here).
package y0;

import android.content.Context;

import java.util.concurrent.Executor;

public final class e {
    public static Executor a(Context context) {
        return context.getMainExecutor();
    }
}
