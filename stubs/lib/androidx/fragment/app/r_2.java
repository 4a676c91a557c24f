// Stand-in for AndroidX FragmentActivity.HostCallbacks (AndroidX is not served here): holds the fragment manager I.
package androidx.fragment.app;

public final class r_2 {
    public final d0_2 I;

    public r_2(d0_2 fragmentManager) {
        I = fragmentManager;
    }
}
