// Stand-in for Guava's asMap entry iterator (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.Iterator;

public final class AsMapIterator implements Iterator {
    private final Iterator entries;

    public AsMapIterator(AsMapView view) {
        entries = view.submap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return entries.next();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
