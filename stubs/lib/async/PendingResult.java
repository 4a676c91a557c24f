// Stand-in for Guava's ListenableFuture as CameraX uses it (not served here): once done, it runs each listener on the
// listener's executor.
package async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface PendingResult extends Future {
    void addListener(Runnable listener, Executor executor);
}
