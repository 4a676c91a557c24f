// Stand-in for a CameraX output target (CameraX is not served here), named only by e's unused branches.
package processing;

public class Target {
    public int sensorOrientation;
    public boolean mirrored;
}
