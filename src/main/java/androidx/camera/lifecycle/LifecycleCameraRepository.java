/*
 * Keeps a registry of cameras for each lifecycle owner and decides whose cameras run. d()
 * registers a camera and creates an observer for each new owner. a() binds use cases to a
 * registered camera and may activate its owner. e() and f() reorder the stack d, calling g() on
 * the owner that loses the top and h() on the one that gains it. Every method takes lock a, and
 * the methods call each other while holding it, which works because Java monitors are reentrant.
 */
package androidx.camera.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.shared.ArgumentChecks;

import cameraadapter.AdapterException;
import cameraadapter.CameraId;
import cameraadapter.UseCaseAdapter;

import coordination.CameraState;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Camera registry, guarded by lock a. Map b holds each key's LifecycleCamera, map c holds each
 * owner's observer with that owner's key set, and stack d holds owners whose cameras are active,
 * with the current one on top.
 */
public final class LifecycleCameraRepository {
    /**
     * Each a() call sets this field. A mode of 2 lifts the one-bound-camera check in a() and the
     * stack reordering in e().
     */
    public CameraState e;
    public final Object a = new Object();
    public final HashMap b = new HashMap<>();
    public final HashMap c = new HashMap<>();
    public final ArrayDeque d = new ArrayDeque<>();

    /**
     * useCases must be non-empty. The camera's owner must already be registered through d(),
     * because a() reads that owner's key set from c.
     */
    public final void a(LifecycleCamera camera, List useCases, CameraState state) {
        List noEffects = Collections.EMPTY_LIST;
        synchronized (a) {
            ArgumentChecks.checkArgument(!useCases.isEmpty());
            e = state;
            LifecycleOwner owner;
            synchronized (camera.F) {
                owner = camera.G;
            }
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = b(owner);
            Set keys = (Set) c.get(observer);
            CameraState current = e;
            // unless the state's mode is 2, only one camera with use cases may be bound per owner
            if (current == null || current.mode != 2) {
                for (LifecycleCameraRepositoryKey key : (Set<LifecycleCameraRepositoryKey>) keys) {
                    LifecycleCamera other = (LifecycleCamera) b.get(key);
                    // The camera being bound is skipped here, so binding more use cases to the
                    // same camera passes. Any other camera of the same owner with a non-empty p()
                    // fails the call.
                    if (!other.equals(camera) && !other.p().isEmpty()) {
                        throw new IllegalArgumentException("Multiple LifecycleCameras with use cases are registered to the same LifecycleOwner.");
                    }
                }
            }
            try {
                synchronized (camera.H.lock) {
                }
                UseCaseAdapter adapter = camera.H;
                synchronized (adapter.lock) {
                    adapter.effects = noEffects;
                }
                camera.o(useCases);
            } catch (AdapterException ex) {
                // An adapter failure becomes an IllegalArgumentException with the same message,
                // and by then e has already been overwritten.
                throw new IllegalArgumentException(ex.getMessage());
            }
            // Only an owner whose lifecycle is STARTED or RESUMED is activated here.
            if (owner.getLifecycle().c.compareTo(Lifecycle.State.STARTED) >= 0) {
                e(owner);
            }
        }
    }

    /**
     * A linear scan over the observers in c that matches the owner with equals. It returns null
     * for an owner that d() never registered.
     */
    public final LifecycleCameraRepository$LifecycleCameraRepositoryObserver b(LifecycleOwner owner) {
        synchronized (a) {
            Iterator iterator = c.keySet().iterator();
            while (iterator.hasNext()) {
                LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer =
                        (LifecycleCameraRepository$LifecycleCameraRepositoryObserver) iterator.next();
                if (owner.equals(observer.G)) {
                    return observer;
                }
            }
            return null;
        }
    }

    /**
     * True only if the owner is registered and at least one of its cameras has a non-empty p().
     */
    public final boolean c(LifecycleOwner owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = b(owner);
            if (observer != null) {
                for (LifecycleCameraRepositoryKey key : (Set<LifecycleCameraRepositoryKey>) c.get(observer)) {
                    LifecycleCamera camera = (LifecycleCamera) b.get(key);
                    if (!camera.p().isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final void d(LifecycleCamera camera) {
        synchronized (a) {
            LifecycleOwner owner;
            synchronized (camera.F) {
                owner = camera.G;
            }
            CameraId cameraId = camera.H.cameraId;
            // Keys compare by owner and camera id, so a second camera with the same pair replaces
            // the first one in b, while the key set keeps a single entry.
            LifecycleCameraRepositoryKey key = new LifecycleCameraRepositoryKey(owner, cameraId);
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = b(owner);
            Set keys;
            if (observer != null) {
                keys = (Set) c.get(observer);
            } else {
                keys = new HashSet<>();
            }
            keys.add(key);
            b.put(key, camera);
            if (observer == null) {
                LifecycleCameraRepository$LifecycleCameraRepositoryObserver newObserver =
                        new LifecycleCameraRepository$LifecycleCameraRepositoryObserver(owner, this);
                c.put(newObserver, keys);
                owner.getLifecycle().a(newObserver);
            }
        }
    }

    // Puts the owner on top of the active stack and starts its cameras.
    public final void e(LifecycleOwner owner) {
        synchronized (a) {
            if (c(owner)) {
                if (d.isEmpty()) {
                    d.push(owner);
                } else {
                    CameraState current = e;
                    // In mode 2 with a non-empty stack, the owner is not pushed and the current
                    // top is not stopped, yet h() still runs for this owner.
                    if (current == null || current.mode != 2) {
                        LifecycleOwner top = (LifecycleOwner) d.peek();
                        // Example: with stack [A], e(B) calls g(A) and pushes B, giving [B, A].
                        // Then e(A) calls g(B), drops A from its old place and pushes it, giving
                        // [A, B].
                        if (!owner.equals(top)) {
                            g(top);
                            d.remove(owner);
                            d.push(owner);
                        }
                    }
                }
                h(owner);
            }
        }
    }

    // Removes the owner from the active stack and restarts the next one.
    public final void f(LifecycleOwner owner) {
        synchronized (a) {
            // remove does nothing for an owner that is not on the stack, and g() still runs for
            // it. Example: with [B, A], f(B) calls g(B) and then h(A).
            d.remove(owner);
            g(owner);
            if (!d.isEmpty()) {
                h((LifecycleOwner) d.peek());
            }
        }
    }

    public final void g(LifecycleOwner owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = b(owner);
            if (observer != null) {
                for (LifecycleCameraRepositoryKey key : (Set<LifecycleCameraRepositoryKey>) c.get(observer)) {
                    LifecycleCamera camera = (LifecycleCamera) b.get(key);
                    camera.q();
                }
            }
        }
    }

    public final void h(LifecycleOwner owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = b(owner);
            // Precondition: the owner has an entry in c. e() calls this only after c() returned
            // true, and f() passes the stack top, which e() pushed under the same check.
            for (LifecycleCameraRepositoryKey key : (Set<LifecycleCameraRepositoryKey>) c.get(observer)) {
                LifecycleCamera camera = (LifecycleCamera) b.get(key);
                if (!camera.p().isEmpty()) {
                    camera.r();
                }
            }
        }
    }
}
