// Stand-in for AndroidX's CallbackToFutureAdapter.Completer under a third name (not served here): the same as
// androidx.concurrent.futures.CallbackToFutureAdapter.Completer.
package concurrent;

public final class FutureCompleter extends Completer {
}
