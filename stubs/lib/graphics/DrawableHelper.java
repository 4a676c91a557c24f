// Stand-in for AndroidX DrawableCompat (not served here): compile-level, only the members the app's code calls.
package graphics;

import android.graphics.drawable.Drawable;

public final class DrawableHelper {
    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
