// Stand-in for AndroidX ContextCompat.checkSelfPermission (AndroidX is not served here): 0 when granted.
package checks;

import android.content.Context;

public final class PermissionCheck {
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
