// Stand-in for a shrunk AndroidX view attach callback (not served here): compile-level, only the members the app's code calls.
package views;

import android.view.View;

public interface ViewAttachListener {
    void onViewAttached(View view);

    void onDetached();
}
