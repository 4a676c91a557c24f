// Stand-in for AndroidX FragmentController (AndroidX is not served here): holds the host callbacks G.
package androidx.fragment.app;

public final class FragmentController {
    public final r_2 G;

    public FragmentController(r_2 host) {
        G = host;
    }
}
