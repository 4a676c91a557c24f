// Stand-in for AndroidX FragmentActivity.HostCallbacks (AndroidX is not served here): holds the fragment manager I.
package androidx.fragment.app;

public final class r_2 {
    public final FragmentManager I;

    public r_2(FragmentManager fragmentManager) {
        I = fragmentManager;
    }
}
