// Stand-in for CameraX's DirectExecutor (CameraX is not served here): runs each task at once on the calling thread.
package androidx.camera.core.impl.utils.executor;

import java.util.concurrent.Executor;

public class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
