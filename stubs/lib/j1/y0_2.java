// Stand-in for AndroidX WindowCompat.setDecorFitsSystemWindows, pre-API-30 form (AndroidX is not served here):
// the layout-behind-bars flags are cleared to fit the decor to the system windows, set otherwise.
package j1;

import android.view.View;
import android.view.Window;

public final class y0_2 {
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public static void a(Window window, boolean decorFitsSystemWindows) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~LAYOUT_FLAGS : flags | LAYOUT_FLAGS);
    }
}
