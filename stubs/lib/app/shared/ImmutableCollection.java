// Stand-in for Guava's ImmutableCollection (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.AbstractCollection;

public abstract class ImmutableCollection extends AbstractCollection {
    public transient ImmutableList asList;

    // Copies the elements into target from offset on; returns the offset after the last one.
    public abstract int copyIntoArray(Object[] target, int offset);
}
