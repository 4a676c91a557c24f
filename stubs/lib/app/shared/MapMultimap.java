// Stand-in for Guava's map-based multimap (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.Set;

public class MapMultimap {
    // key -> collection of values
    public final BackingMap backingMap = new BackingMap();

    public Set keySet() {
        return new MapViewSet(this, backingMap);
    }
}
