// Stand-in for CameraX's Futures under another name (CameraX is not served here): the same as
// androidx.camera.core.impl.utils.futures.Futures, with completed, a future done with the value.
package futures;

import androidx.camera.core.impl.utils.futures.Futures;

import listenable.ListenableFuture;

public final class FutureUtils extends Futures {
    public static ListenableFuture completed(Object value) {
        return new ImmediateFuture(0, value);
    }
}
