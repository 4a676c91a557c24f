// Stand-in for CameraX's CameraXExecutors under another name (CameraX is not served here): a0.l_2, whose a is
// directExecutor, with mainThread.
package executors;

import java.util.concurrent.Executor;

public final class CameraXExecutors extends a0.l_2 {
    public static Executor directExecutor() {
        return a();
    }

    public static HandlerExecutor mainThread() {
        return new HandlerExecutor();
    }
}
