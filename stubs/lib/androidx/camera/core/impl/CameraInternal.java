// Stand-in for CameraX's CameraInternal (CameraX is not served here): only its State, named only by TaskRunnable's
// unused kind 28.
package androidx.camera.core.impl;

public interface CameraInternal {
    enum State {
        PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
    }
}
