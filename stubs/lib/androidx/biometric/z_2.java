// Stand-in for AndroidX biometric's fingerprint feature check (AndroidX is not served here).
package androidx.biometric;

import android.content.pm.PackageManager;

public final class z_2 {
    public static boolean a(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }
}
