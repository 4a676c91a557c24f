// Stand-in for a CameraX rotation listener (CameraX is not served here), named only by e's unused branches.
package core;

public interface RotationListener {
    void onRotationChanged(RotationInfo rotationInfo);
}
