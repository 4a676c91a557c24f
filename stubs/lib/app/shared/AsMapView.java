// Stand-in for Guava's multimap asMap view (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class AsMapView extends AbstractMap {
    public final MapMultimap multimap;
    public final Map submap;

    public AsMapView(MapMultimap multimap, Map submap) {
        this.multimap = multimap;
        this.submap = submap;
    }

    @Override
    public Set entrySet() {
        return new MapViewSet(this);
    }

    @Override
    public void clear() {
        submap.clear();
    }
}
