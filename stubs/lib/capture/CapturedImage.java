// Stand-in for a CameraX captured image (CameraX is not served here), named only by d_2's unused branches.
package capture;

import surfaces.ImageProxy;

public interface CapturedImage extends ImageProxy {
}
