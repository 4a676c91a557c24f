// Stand-in for AndroidX biometric's face (a) and iris (b) feature checks (AndroidX is not served here).
package androidx.biometric;

import android.content.pm.PackageManager;

public final class a0_2 {
    public static boolean a(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    public static boolean b(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS);
    }
}
