// Stand-in for AndroidX's CallbackToFutureAdapter (not served here): getFuture hands the resolver the completer of a new
// future and returns that future.
package androidx.concurrent.futures;

import concurrent.Callback;

public final class CallbackToFutureAdapter {
    public static SafeFuture getFuture(Callback resolver) {
        concurrent.Completer completer = new concurrent.Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.b(e);
        }
        return completer.F;
    }

    // Stand-in for AndroidX's CallbackToFutureAdapter.Completer: a completes the future F with a value, b with a
    // failure.
    public static class Completer {
        public final SafeFuture F = new SafeFuture();

        public final boolean a(Object value) {
            return F.set(value, null);
        }

        public final boolean b(Throwable error) {
            return F.set(null, error);
        }
    }

    // Stand-in for AndroidX's CallbackToFutureAdapter.SafeFuture: completed through its completer.
    public static final class SafeFuture extends b0.d_2 {
    }
}
