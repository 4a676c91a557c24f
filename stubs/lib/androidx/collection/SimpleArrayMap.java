// Stand-in for AndroidX SimpleArrayMap (not served here): compile-level, only the members the app's code calls.
package androidx.collection;

import java.util.HashMap;

public class SimpleArrayMap extends HashMap {
}
