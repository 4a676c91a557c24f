// Stand-in for Play services' TaskExecutors (not served here): UI runs tasks on the main thread.
package tasks;

import executors.UiThreadExecutor;

public final class MainExecutors {
    public static final UiThreadExecutor UI = new UiThreadExecutor();
}
