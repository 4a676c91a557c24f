// Stand-in for AndroidX AppCompat's shrunk MenuBuilder (not served here): compile-level, only what the app's code needs.
package i;

public class m_2 {
}
