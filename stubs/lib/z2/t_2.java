// Stand-in for a library null check (not served here): e throws on null; compile-level, for AlertDialogFactory.
package z2;

public final class t_2 {
    public static void e(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
