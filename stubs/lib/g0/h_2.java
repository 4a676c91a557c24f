// Stand-in for CameraX's GL renderer (CameraX is not served here), named only by TaskRunnable's unused kinds 1-2.
package g0;

import java.util.HashMap;

public class h_2 {
    public static final Object t = new Object();
    public final HashMap b_2 = new HashMap();
    public int i;

    public void d(boolean check) {
    }

    public void c() {
    }
}
