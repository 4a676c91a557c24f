// Stand-in for AndroidX ActivityCompat.requestPermissions (AndroidX is not served here).
package permissions;

import android.app.Activity;

public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
