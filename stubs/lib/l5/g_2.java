// Stand-in for ML Kit's MlKitContext (ML Kit is not served here): c is the one context; a gives its component of a class.
package l5;

import java.util.HashMap;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private final HashMap<Class, Object> components = new HashMap<>();

    private g_2() {
        components.put(r5.b.class, new r5.b());
    }

    public static g_2 c() {
        return INSTANCE;
    }

    public Object a(Class type) {
        return components.get(type);
    }
}
