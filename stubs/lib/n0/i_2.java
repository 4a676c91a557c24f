// Stand-in for AndroidX's CallbackToFutureAdapter.Completer (not served here): a completes the future F with a value, b
// with a failure.
package n0;

public class i_2 {
    public final l_2 F = new l_2();

    public final boolean a(Object value) {
        return F.set(value, null);
    }

    public final boolean b(Throwable error) {
        return F.set(null, error);
    }
}
