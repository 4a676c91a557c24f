// Stand-in for CameraX's GL render thread (CameraX is not served here), named only by d_2's unused branches: submit runs a task on the executor.
package gl;

import java.util.concurrent.Executor;

public class RenderThread {
    public void submit(Runnable task, Executor executor) {
        executor.execute(task);
    }
}
