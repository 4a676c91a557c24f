// Stand-in for CameraX's immediate futures (CameraX is not served here): done at once, kind 0 with the value, kind 1
// failed with it.
package futures;

public final class ImmediateFuture extends FutureChain {
    public static final ImmediateFuture DONE = new ImmediateFuture(0, null);

    public ImmediateFuture(int kind, Object value) {
        if (kind == 1) {
            set(null, (Throwable) value);
        } else {
            set(value, null);
        }
    }
}
