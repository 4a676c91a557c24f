// Stand-in for CameraX's rotation info of a frame or output (CameraX is not served here): rotation in degrees.
package core;

public final class RotationInfo {
    public int rotation;

    public int getRotationDegrees() {
        return rotation;
    }
}
