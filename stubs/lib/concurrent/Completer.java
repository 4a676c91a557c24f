// Stand-in for AndroidX's CallbackToFutureAdapter.Completer under another name (not served here): the same as n0.i_2.
package concurrent;

public class Completer extends n0.i_2 {
}
