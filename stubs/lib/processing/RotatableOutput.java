// Stand-in for a CameraX rotatable output (CameraX is not served here), named only by e's unused branches.
package processing;

public interface RotatableOutput {
    void setRotation(int rotation, int mirror);
}
