// Stand-in for a CameraX capture result check (CameraX is not served here), named only by TaskRunnable's unused kind 10.
package p;

import android.hardware.camera2.TotalCaptureResult;

public class j_2 {
    public boolean a(TotalCaptureResult result) {
        return false;
    }
}
