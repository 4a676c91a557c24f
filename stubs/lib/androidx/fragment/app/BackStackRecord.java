// Stand-in for AndroidX BackStackRecord (AndroidX is not served here): doAddOp adds a fragment under a tag,
// commitInternal commits.
package androidx.fragment.app;

import androidx.biometric.BiometricFragment;

public final class BackStackRecord {
    BiometricFragment fragment;
    String tag;
    private final FragmentManager manager;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    public void doAddOp(int containerViewId, BiometricFragment fragment, String tag, int op) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public void commitInternal(boolean allowStateLoss) {
        manager.pending.add(this);
    }
}
