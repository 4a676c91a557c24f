// Stand-in for AndroidX AppCompat's shrunk MenuPresenter.Callback (not served here): compile-level, only the members the app's code calls.
package i;

public interface y_2 {
    void a(m_2 menu, boolean allMenusAreClosing);

    boolean j(m_2 menu);
}
