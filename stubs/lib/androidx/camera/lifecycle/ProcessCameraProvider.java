// Stand-in for CameraX's ProcessCameraProvider (CameraX is not served here): e is the process-wide provider; a guards b,
// the future of the started CameraX, which d then holds. bindToLifecycle binds use cases to the owner's camera through
// the repository; unbindAll unbinds all.
package androidx.camera.lifecycle;

import androidx.camera.core.CameraSelector;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import cameraadapter.CameraId;
import cameraadapter.UseCaseAdapter;

import core.CameraConfig;

import java.util.Arrays;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider e = new ProcessCameraProvider();
    public final Object a = new Object();
    public CallbackToFutureAdapter.SafeFuture b;
    public CameraConfig d;
    private final LifecycleCameraRepository repository = new LifecycleCameraRepository();

    public final void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, Object... useCases) {
        CameraId cameraId = new CameraId(selector.a);
        LifecycleCamera camera;
        synchronized (repository.a) {
            camera = (LifecycleCamera) repository.b.get(new LifecycleCameraRepositoryKey(owner, cameraId));
            if (camera == null) {
                camera = new LifecycleCamera(owner, new UseCaseAdapter(cameraId));
                repository.d(camera);
            }
        }
        repository.a(camera, Arrays.asList(useCases), null);
    }

    public final void unbindAll() {
        synchronized (repository.a) {
            for (Object camera : repository.b.values()) {
                ((LifecycleCamera) camera).p().clear();
                repository.f(((LifecycleCamera) camera).G);
            }
        }
    }
}
