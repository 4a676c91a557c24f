// Stand-in for kotlin.text.StringsKt under its shrunk name r6.d_2: take(n) on a string, handed on to kotlin-stdlib.
package r6;

public final class d_2 {
    private d_2() {
    }

    /** The first n characters of text (all of it when shorter). */
    public static String m(int n, String text) {
        return kotlin.text.StringsKt.take(text, n);
    }
}
