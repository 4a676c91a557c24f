// Stand-in for Guava's ImmutableList (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.AbstractList;

public abstract class ImmutableList extends AbstractList {
    // Copies the elements into target from offset on; returns the offset after the last one.
    public int copyIntoArray(Object[] target, int offset) {
        for (Object element : this) {
            target[offset++] = element;
        }
        return offset;
    }
}
