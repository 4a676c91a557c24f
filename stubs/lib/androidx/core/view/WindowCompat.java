// Stand-in for AndroidX WindowCompat (AndroidX is not served here): the two forms of setDecorFitsSystemWindows.
// Api16Impl, the pre-API-30 form, clears the layout-behind-bars flags to fit the decor to the system windows and sets
// them otherwise; Api30Impl, the API 30+ form, hands on to the framework Window.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class WindowCompat {
    public static final class Api16Impl {
        private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~LAYOUT_FLAGS : flags | LAYOUT_FLAGS);
        }
    }

    public static final class Api30Impl {
        public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }
}
