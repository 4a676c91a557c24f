// Stand-in for CameraX's LifecycleCameraRepository.LifecycleCameraRepositoryObserver (CameraX is not served here): watches
// owner G for the repository: STARTED starts its cameras, back to CREATED stops them, DESTROYED stops and forgets them.
package androidx.camera.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

public final class LifecycleCameraRepository$LifecycleCameraRepositoryObserver implements LifecycleEventObserver {
    public final LifecycleOwner G;
    private final LifecycleCameraRepository repository;

    public LifecycleCameraRepository$LifecycleCameraRepositoryObserver(LifecycleOwner owner, LifecycleCameraRepository repository) {
        G = owner;
        this.repository = repository;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.State state) {
        if (state == Lifecycle.State.STARTED) {
            repository.e(G);
        } else if (state == Lifecycle.State.CREATED) {
            repository.f(G);
        } else if (state == Lifecycle.State.DESTROYED) {
            synchronized (repository.a) {
                repository.f(G);
                for (Object key : (Set) repository.c.remove(this)) {
                    repository.b.remove(key);
                }
            }
        }
    }
}
