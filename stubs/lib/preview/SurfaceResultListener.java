// Stand-in for a CameraX surface result listener (CameraX is not served here), named only by d_2's unused branches.
package preview;

import concurrent.Completer;

public class SurfaceResultListener {
    public SurfaceResultListener(int kind, Completer completer) {
    }
}
