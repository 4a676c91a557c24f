// Stand-in for AndroidX SimpleArrayMap (not served here): compile-level, only the members the app's code calls.
package m0;

import java.util.HashMap;

public class j_2 extends HashMap {
}
