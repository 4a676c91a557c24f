// Stand-in for AndroidX's CallbackToFutureAdapter.Resolver (not served here): given the completer of a new future,
// starts the work that completes it and returns a label.
package concurrent;

public interface Callback {
    Object attachCompleter(Completer completer);
}
