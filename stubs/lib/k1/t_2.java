// Stand-in for AndroidX AccessibilityViewCommand (AndroidX is not served here): compile-level, for AlertDialogFactory.
package k1;

import android.view.View;

public interface t_2 {
    boolean o(View view);
}
