// Stand-in for a CameraX preview stream (CameraX is not served here), named only by TaskRunnable's unused kind 5.
package j0;

import w.e1;

public class v_2 {
    public e1 h;
    public Object g;
    public b l;
}
