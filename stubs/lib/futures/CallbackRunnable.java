// Stand-in for CameraX's future callback listener under another name (CameraX is not served here): the same as b0.e.
package futures;

import callbacks.CompositeCallback;

public final class CallbackRunnable extends b0.e {
    public CallbackRunnable(FutureChain future, int kind, CompositeCallback callback) {
        super(future, kind, callback);
    }
}
