// Stand-in for Play services' Task (not served here): completed once by setResult or setException; each listener in
// listenerQueue is handed the task once it is complete.
package tasks;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Unlike Play services' Task, a second setResult or setException overwrites the outcome instead of
 * throwing, and getResult returns the field without checking completion or failure.
 */
public class Task {
    public final ConcurrentLinkedQueue<Consumer<Task>> listenerQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean done;
    private Object result;
    Exception error;

    public void setResult(Object result) {
        this.result = result;
        done = true;
        notifyListeners();
    }

    public void setException(Exception error) {
        this.error = error;
        done = true;
        notifyListeners();
    }

    public boolean isSuccessful() {
        return done && error == null;
    }

    public Object getResult() {
        return result;
    }

    public void notifyListeners() {
        if (done) {
            for (Consumer<Task> listener; (listener = listenerQueue.poll()) != null; ) {
                listener.accept(this);
            }
        }
    }

    public Task addSuccessListener(Executor executor, SuccessListener listener) {
        listenerQueue.add(task -> {
            if (error == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
        notifyListeners();
        return this;
    }

    public Task addFailureListener(FailureListener listener) {
        listenerQueue.add(task -> {
            if (error != null) {
                MainExecutors.UI.execute(() -> listener.onFailure(error));
            }
        });
        notifyListeners();
        return this;
    }
}
