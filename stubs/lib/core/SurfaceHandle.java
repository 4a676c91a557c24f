// Stand-in for CameraX's SurfaceRequest (CameraX is not served here), named only by d_2's unused branches.
package core;

public class SurfaceHandle {
}
