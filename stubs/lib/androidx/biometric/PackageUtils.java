// Stand-in for AndroidX biometric's PackageUtils (AndroidX is not served here): its feature checks, fingerprint in
// Api23Impl, face and iris in Api29Impl.
package androidx.biometric;

import android.content.pm.PackageManager;

public final class PackageUtils {
    public static final class Api23Impl {
        public static boolean hasSystemFeatureFingerprint(PackageManager packageManager) {
            return packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }
    }

    public static final class Api29Impl {
        public static boolean hasSystemFeatureFace(PackageManager packageManager) {
            return packageManager.hasSystemFeature(PackageManager.FEATURE_FACE);
        }

        public static boolean hasSystemFeatureIris(PackageManager packageManager) {
            return packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS);
        }
    }
}
