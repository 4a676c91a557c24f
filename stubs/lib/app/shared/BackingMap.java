// Stand-in for the map behind Guava's map-based multimap (not served under this name): compile-level, only what the app's code needs.
package app.shared;

import java.util.HashMap;

public class BackingMap extends HashMap {
}
