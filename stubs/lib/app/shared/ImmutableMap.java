// Stand-in for Guava's ImmutableMap (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

import java.util.AbstractMap;

public abstract class ImmutableMap extends AbstractMap {
}
