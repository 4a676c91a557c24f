// Stand-in for ML Kit's MlKitContext (ML Kit is not served here): getInstance gives the one context; get gives its
// component of a class.
package com.google.mlkit.common.sdkinternal;

import java.util.HashMap;

public final class MlKitContext {
    private static final MlKitContext INSTANCE = new MlKitContext();
    private final HashMap<Class, Object> components = new HashMap<>();

    private MlKitContext() {
        components.put(r5.b.class, new r5.b());
    }

    public static MlKitContext getInstance() {
        return INSTANCE;
    }

    public Object get(Class type) {
        return components.get(type);
    }
}
