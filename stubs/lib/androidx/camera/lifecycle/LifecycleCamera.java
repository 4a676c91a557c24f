// Stand-in for CameraX's LifecycleCamera (CameraX is not served here): the camera H of owner G, F its lock. o binds use
// cases, p lists them. r starts it: every 33 ms on the main looper it hands a frame to each bound analysis, until q stops
// it or the owning activity is finishing.
package androidx.camera.lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.LifecycleOwner;

import cameraadapter.AdapterException;
import cameraadapter.UseCaseAdapter;

import java.util.List;

public final class LifecycleCamera implements Runnable {
    public final Object F = new Object();
    public final LifecycleOwner G;
    public final UseCaseAdapter H;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public LifecycleCamera(LifecycleOwner owner, UseCaseAdapter adapter) {
        G = owner;
        H = adapter;
    }

    public void o(List useCases) throws AdapterException {
        synchronized (H.lock) {
            for (Object useCase : useCases) {
                if (!H.useCases.contains(useCase)) {
                    H.useCases.add(useCase);
                }
            }
        }
    }

    public List p() {
        return H.useCases;
    }

    public void q() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void r() {
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    @Override
    public void run() {
        if (G instanceof Activity && ((Activity) G).isFinishing()) {
            running = false;
            return;
        }
        for (Object useCase : p()) {
            if (useCase instanceof ImageAnalysis) {
                H.serve((ImageAnalysis) useCase);
            }
        }
        handler.postDelayed(this, 33);
    }
}
