// Stand-in for CameraX's FutureChain, the listenable future that every future here is (CameraX is not served here): set
// completes it once, with a value or a failure; from takes a future as a chain.
package futures;

import async.PendingResult;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import listenable.ListenableFuture;

public class FutureChain implements ListenableFuture {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable error;

    public static FutureChain from(PendingResult future) {
        // Unlike CameraX, which wraps a future that is not a FutureChain, this casts and so throws
        // ClassCastException for such a future.
        return (FutureChain) future;
    }

    public final boolean set(Object value, Throwable error) {
        ArrayList<Runnable> waiting;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.error = error;
            notifyAll();
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        // mayInterrupt is ignored, so nothing is interrupted, unlike Guava-style futures, which
        // interrupt the running task when it is true.
        return set(null, new CancellationException());
    }

    @Override
    public synchronized boolean isCancelled() {
        return error instanceof CancellationException;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        if (error instanceof CancellationException) {
            throw (CancellationException) error;
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
