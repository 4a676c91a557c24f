/*
 * Implements Executor in two modes chosen by the constructor and stored in kind, reusing the
 * untyped fields with different types per mode. In mode 0, each runnable is wrapped in a
 * TaskRunnable and queued, and executeNext starts the head of the queue on the DirectExecutor only
 * when no task is active. In mode 1, work goes straight to the wrapped executor, and a
 * RuntimeException is first routed to the shutdown handler or to the task source, then rethrown.
 */
package app.dialog;

import androidx.camera.core.impl.utils.executor.DirectExecutor;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final int kind;
    public final Object lock;
    public final Object tasks;
    public Object active;
    public final Object delegate;

    public SerialExecutor(Executor executor, m1.c_2 failureState, m1.c_2 shutdownHandler, TaskCompletionSource task) {
        kind = 1;
        this.lock = executor;
        this.tasks = failureState;
        this.delegate = shutdownHandler;
        this.active = task;
    }

    public SerialExecutor(DirectExecutor targetExecutor) {
        kind = 0;
        lock = new Object();
        tasks = new ArrayDeque();
        delegate = targetExecutor;
    }

    /**
     * Polls the queue head under the lock; on an empty queue active becomes null, which lets the
     * next execute() start work again. Java monitors are reentrant, so calling this from inside
     * execute's synchronized block does not deadlock.
     */
    public void executeNext() {
        synchronized (lock) {
            Runnable runnable = (Runnable) (((ArrayDeque) tasks).poll());
            active = runnable;
            if (runnable != null) {
                ((DirectExecutor) delegate).execute((Runnable) active);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                synchronized (lock) {
                    ((ArrayDeque) tasks).add(new TaskRunnable(this, 0, runnable));
                    // Only an idle executor starts the task at once; otherwise the task waits in
                    // the queue.
                    if (((Runnable) active) == null) {
                        executeNext();
                    }
                }
                return;
            default:
                Executor executor = (Executor) lock;
                try {
                    executor.execute(runnable);
                    return;
                } catch (RuntimeException e) {
                    m1.c_2 failureState = (m1.c_2) tasks;
                    t3.l_2 state = (t3.l_2) failureState.G;
                    // The exception goes either to the shutdown handler or to the task source,
                    // never both.
                    if (state.f()) {
                        m1.c_2 shutdownHandler = (m1.c_2) delegate;
                        shutdownHandler.j();
                    } else {
                        TaskCompletionSource task = (TaskCompletionSource) active;
                        task.a.h(e);
                    }
                    // Rethrown in both branches, so the caller still sees the failure.
                    throw e;
                }
        }
    }
}
