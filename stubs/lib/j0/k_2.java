// Stand-in for CameraX's preview stream states (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package j0;

public enum k_2 {
    IDLE
}
