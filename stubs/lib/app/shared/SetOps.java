// Stand-in for Guava's Sets helpers (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.Collection;
import java.util.Set;

public final class SetOps {
    public static boolean removeAllImpl(Set set, Collection elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= set.remove(element);
        }
        return changed;
    }
}
