// Stand-in for CameraX's OptionsBundle (CameraX is not served here): options by key; a copies a mutable bundle.
package y;

import java.util.HashMap;

public class q0_2 {
    public final HashMap F = new HashMap();

    public static q0_2 a(o0_2 options) {
        q0_2 copy = new q0_2();
        copy.F.putAll(options.F);
        return copy;
    }
}
