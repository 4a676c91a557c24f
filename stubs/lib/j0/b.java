// Stand-in for a CameraX preview stream task (CameraX is not served here), named only by TaskRunnable's unused kinds 5 and 28.
package j0;

import concurrent.Callback;
import concurrent.Completer;

import java.util.ArrayList;

import androidx.camera.core.impl.CameraInfoInternal;

public class b implements Callback {
    public b(e mode, CameraInfoInternal cameraInfo, ArrayList pending, int kind) {
    }

    public void a() {
    }

    @Override
    public Object attachCompleter(Completer completer) {
        return null;
    }
}
