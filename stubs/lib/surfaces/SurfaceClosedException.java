// Stand-in for CameraX's DeferrableSurface.SurfaceClosedException (CameraX is not served here), named only by d_2's unused branches.
package surfaces;

public class SurfaceClosedException extends Exception {
    public SurfaceClosedException(String message, DeferrableSurface surface) {
        super(message);
    }
}
