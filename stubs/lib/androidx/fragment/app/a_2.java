// Stand-in for AndroidX BackStackRecord (AndroidX is not served here): e adds a fragment under a tag, d commits.
package androidx.fragment.app;

import androidx.biometric.n_2;

public final class a_2 {
    n_2 fragment;
    String tag;
    private final d0_2 manager;

    public a_2(d0_2 manager) {
        this.manager = manager;
    }

    public void e(int containerViewId, n_2 fragment, String tag, int op) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public void d(boolean allowStateLoss) {
        manager.pending.add(this);
    }
}
