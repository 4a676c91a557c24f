// Stand-in for Play services' continuation listener (not served here): once the task it is queued on is complete, it
// completes result on executor with the continuation's value, or with the task's failure.
package tasks;

import detection.DetectionContinuation;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class ContinuationListener implements Consumer<Task> {
    private final Executor executor;
    private final DetectionContinuation continuation;
    private final Task result;

    public ContinuationListener(Executor executor, DetectionContinuation continuation, Task result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void accept(Task task) {
        executor.execute(() -> {
            if (task.error != null) {
                result.setException(task.error);
            } else {
                result.setResult(continuation.then(task));
            }
        });
    }
}
