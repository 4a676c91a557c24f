// Stand-in for CameraX's future callback listener (CameraX is not served here): run hands the done future's value, or
// its failure, to the callback (a BiConsumer).
package b0;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class e implements Runnable {
    private final Future future;
    private final Object callback;

    public e(Future future, int kind, Object callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value = null;
        Throwable error = null;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            error = e.getCause();
        } catch (Exception e) {
            error = e;
        }
        ((BiConsumer) callback).accept(value, error);
    }
}
