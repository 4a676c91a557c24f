// Stand-in for AndroidX's CallbackToFutureAdapter (not served here): a hands the resolver the completer of a new future
// and returns that future.
package app.shared;

import concurrent.Callback;
import concurrent.Completer;

import n0.l_2;

public final class va {
    public static l_2 a(Callback resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.b(e);
        }
        return completer.F;
    }
}
