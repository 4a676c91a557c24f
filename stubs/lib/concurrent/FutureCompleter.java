// Stand-in for AndroidX's CallbackToFutureAdapter.Completer under a third name (not served here): the same as n0.i_2.
package concurrent;

public final class FutureCompleter extends Completer {
}
