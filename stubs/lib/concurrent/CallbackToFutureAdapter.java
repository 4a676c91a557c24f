// Stand-in for AndroidX's CallbackToFutureAdapter (not served here): getFuture hands the resolver the completer of a new
// future and returns that future.
package concurrent;

import n0.l_2;

public final class CallbackToFutureAdapter {
    public static l_2 getFuture(Callback resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.b(e);
        }
        return completer.F;
    }
}
