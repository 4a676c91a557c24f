// Stand-in for a shrunk Firebase component holding a set of components (not served here): compile-level, only the members the app's code calls.
package k5;

import java.util.Set;

public final class c_2 {
    public final Set set;

    public c_2(Set set) {
        this.set = set;
    }
}
