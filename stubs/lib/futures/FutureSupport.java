// Stand-in for CameraX's Futures under another name (CameraX is not served here): the same as
// androidx.camera.core.impl.utils.futures.Futures.
package futures;

import androidx.camera.core.impl.utils.futures.Futures;

public final class FutureSupport extends Futures {
}
