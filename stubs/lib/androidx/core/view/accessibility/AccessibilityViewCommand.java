// Stand-in for AndroidX AccessibilityViewCommand (AndroidX is not served here): compile-level, for AlertDialogFactory.
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    boolean o(View view);
}
