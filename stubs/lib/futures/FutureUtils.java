// Stand-in for CameraX's Futures under another name (CameraX is not served here): b0.f, with transformAsync for b0.f.f
// and completed, a future done with the value.
package futures;

import async.PendingResult;

import java.util.concurrent.Executor;

import listenable.ListenableFuture;

public final class FutureUtils extends b0.f {
    public static b0.b transformAsync(PendingResult input, AsyncTransform step, Executor executor) {
        return f(input, step, executor);
    }

    public static ListenableFuture completed(Object value) {
        return new ImmediateFuture(0, value);
    }
}
