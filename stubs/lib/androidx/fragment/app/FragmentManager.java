// Stand-in for AndroidX FragmentManager (AndroidX is not served here): only the headless BiometricFragment is ever
// added. Committed transactions run in execPendingActions, which attaches the fragment to the host activity and
// gives it the activity's BiometricViewModel, as the fragment's onCreate does.
package androidx.fragment.app;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricViewModel;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class FragmentManager {
    public boolean stateSaved;
    final ArrayList<BackStackRecord> pending = new ArrayList<>();
    private final AppCompatActivity host;
    private final HashMap<String, BiometricFragment> added = new HashMap<>();

    public FragmentManager(AppCompatActivity host) {
        this.host = host;
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    public Object findFragmentByTag(String tag) {
        return added.get(tag);
    }

    public void execPendingActions(boolean allowStateLoss) {
        for (BackStackRecord transaction : pending) {
            BiometricFragment fragment = transaction.fragment;
            fragment.activity = host;
            fragment.x0 = (BiometricViewModel) new a0.e(host).o(BiometricViewModel.class);
            added.put(transaction.tag, fragment);
        }
        pending.clear();
    }

    public void B() {
        execPendingActions(true);
    }
}
