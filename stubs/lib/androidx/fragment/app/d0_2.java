// Stand-in for AndroidX FragmentManager (AndroidX is not served here): only the headless BiometricFragment (n_2) is
// ever added. Committed transactions run in x (execPendingActions), which attaches the fragment to the host
// activity and gives it the activity's BiometricViewModel, as the fragment's onCreate does.
package androidx.fragment.app;

import androidx.biometric.n_2;
import androidx.biometric.s_2;

import app.dialog.h_2;

import java.util.ArrayList;
import java.util.HashMap;

public final class d0_2 {
    public boolean stateSaved;
    final ArrayList<a_2> pending = new ArrayList<>();
    private final h_2 host;
    private final HashMap<String, n_2> added = new HashMap<>();

    public d0_2(h_2 host) {
        this.host = host;
    }

    public boolean K() {
        return stateSaved;
    }

    public Object A(String tag) {
        return added.get(tag);
    }

    public void x(boolean allowStateLoss) {
        for (a_2 transaction : pending) {
            n_2 fragment = transaction.fragment;
            fragment.activity = host;
            fragment.x0 = (s_2) new a0.e(host).o(s_2.class);
            added.put(transaction.tag, fragment);
        }
        pending.clear();
    }

    public void B() {
        x(true);
    }
}
