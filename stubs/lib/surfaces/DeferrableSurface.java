// Stand-in for CameraX's DeferrableSurface (CameraX is not served here), named only by d_2's unused branches.
package surfaces;

public class DeferrableSurface {
}
