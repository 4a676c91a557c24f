// Stand-in for CameraX's CameraInternal.State (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package y;

public enum r_2 {
    PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
}
