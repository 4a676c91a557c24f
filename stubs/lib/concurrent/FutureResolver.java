// Stand-in for AndroidX's CallbackToFutureAdapter.Resolver under another name (not served here).
package concurrent;

public interface FutureResolver {
    Object onFutureComplete(FutureCompleter completer);
}
