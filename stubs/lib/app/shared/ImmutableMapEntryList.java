// Stand-in for Guava's entry-set list view (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

public final class ImmutableMapEntryList extends ImmutableList {
    public final ImmutableMapEntrySet set;

    public ImmutableMapEntryList(ImmutableMapEntrySet set) {
        this.set = set;
    }

    @Override
    public Object get(int index) {
        return set.entries[index];
    }

    @Override
    public int size() {
        return set.length;
    }
}
