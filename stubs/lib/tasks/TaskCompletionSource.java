// Stand-in for Play services' TaskCompletionSource under its shrunk names (not served here): compile-level, only the members the app's code calls.
package tasks;

public final class TaskCompletionSource {
    // The task it completes; here the source holds the outcome itself.
    public final TaskCompletionSource a = this;
    public Object result;
    public Exception exception;

    public void a(Object value) {
        k(value);
    }

    public void b(Exception error) {
        h(error);
    }

    public void h(Exception error) {
        exception = error;
    }

    public void k(Object value) {
        result = value;
    }
}
