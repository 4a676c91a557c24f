// Stand-in for AndroidX AppCompat's MenuBuilder (not served here): compile-level, only what the app's code needs.
package androidx.appcompat.view.menu;

public class MenuBuilder {
}
