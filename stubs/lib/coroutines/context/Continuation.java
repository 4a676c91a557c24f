// Stand-in for kotlin.coroutines.Continuation under its shrunk name coroutines.context (kotlin-stdlib is served).
package coroutines.context;

public interface Continuation<T> extends kotlin.coroutines.Continuation<T> {
}
