// Stand-in for AndroidX WindowCompat.setDecorFitsSystemWindows, API 30+ form (AndroidX is not served here).
package j1;

import android.view.Window;

public final class z0_2 {
    public static void a(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
