// Stand-in for CameraX's Futures under another name (CameraX is not served here): b0.f, with propagate for b0.f.e.
package futures;

import async.PendingResult;

import concurrent.FutureCompleter;

import java.util.concurrent.Executor;

public final class FutureSupport extends b0.f {
    public static void propagate(boolean cancel, PendingResult input, FutureCompleter completer, Executor executor) {
        e(cancel, input, completer, executor);
    }
}
