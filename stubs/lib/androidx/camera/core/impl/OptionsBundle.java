// Stand-in for CameraX's OptionsBundle (CameraX is not served here): options by key; from copies a mutable bundle.
package androidx.camera.core.impl;

import java.util.HashMap;

public class OptionsBundle {
    public final HashMap F = new HashMap();

    public static OptionsBundle from(MutableOptionsBundle options) {
        OptionsBundle copy = new OptionsBundle();
        copy.F.putAll(options.F);
        return copy;
    }
}
