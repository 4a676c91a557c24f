// Stand-in for Play services' main thread executor (not served here): the same as HandlerExecutor.
package executors;

public final class UiThreadExecutor extends HandlerExecutor {
}
