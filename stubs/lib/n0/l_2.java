// Stand-in for AndroidX's CallbackToFutureAdapter future (not served here): completed through its completer n0.i_2.
package n0;

public final class l_2 extends b0.d_2 {
}
