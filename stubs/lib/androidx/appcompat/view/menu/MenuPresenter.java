// Stand-in for AndroidX AppCompat's MenuPresenter (not served here): only its Callback, compile-level, only the members
// the app's code calls.
package androidx.appcompat.view.menu;

public interface MenuPresenter {
    interface Callback {
        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

        boolean onOpenSubMenu(MenuBuilder menu);
    }
}
