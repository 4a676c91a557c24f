// Stand-in for a shrunk ML Kit encoder descriptor builder (not served here): compile-level, only the members the app's code calls.
package a2;

public final class s_2 {
    public final int a;
    public final String b;
    public final boolean c;

    public s_2(int a, String b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
