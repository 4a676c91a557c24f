// Stand-in for CameraX's Futures (CameraX is not served here): transformAsync runs an asynchronous step on executor once
// the input is done and gives a future of the step's outcome; propagate hands a future's outcome to a completer.
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import async.PendingResult;

import futures.AsyncTransform;
import futures.FutureChain;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class Futures {
    public static b0.b transformAsync(PendingResult input, AsyncTransform step, Executor executor) {
        b0.b output = new b0.b();
        input.addListener(() -> {
            try {
                PendingResult next = step.apply(input.get());
                next.addListener(() -> copy(next, output), CameraXExecutors.directExecutor());
            } catch (Throwable error) {
                output.set(null, error instanceof ExecutionException ? error.getCause() : error);
            }
        }, executor);
        return output;
    }

    public static void propagate(boolean cancel, PendingResult input, CallbackToFutureAdapter.Completer completer, Executor executor) {
        input.addListener(() -> copy(input, completer.F), executor);
    }

    private static void copy(Future from, FutureChain to) {
        try {
            to.set(from.get(), null);
        } catch (ExecutionException error) {
            to.set(null, error.getCause());
        } catch (Exception error) {
            to.set(null, error);
        }
    }
}
