// Stand-in for AndroidX's CallbackToFutureAdapter.Completer under another name (not served here): the same as
// androidx.concurrent.futures.CallbackToFutureAdapter.Completer.
package concurrent;

public class Completer extends androidx.concurrent.futures.CallbackToFutureAdapter.Completer {
}
