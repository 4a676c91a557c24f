// Stand-in for CameraX's FutureChain (CameraX is not served here): the same as futures.FutureChain; a adds a listener, b
// takes a future as a chain.
package b0;

import async.PendingResult;

import futures.FutureChain;

import java.util.concurrent.Executor;

public class d_2 extends FutureChain {
    public final void a(Runnable listener, Executor executor) {
        addListener(listener, executor);
    }

    public static d_2 b(PendingResult future) {
        return (d_2) future;
    }
}
