// Stand-in for AndroidX's ContextCompat.checkSelfPermission (not served here): 0 when the permission is granted.
package y0;

import android.content.Context;

public final class f {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
