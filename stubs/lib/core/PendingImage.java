// Stand-in for a CameraX image to be saved (CameraX is not served here), named only by d_2's unused branches.
package core;

import surfaces.ImageProxy;

public interface PendingImage extends ImageProxy {
}
