// Stand-in for CameraX's CameraXExecutors under another name (CameraX is not served here): a0.l_2, whose a is
// directExecutor.
package executor;

import java.util.concurrent.Executor;

public final class Executors2 extends a0.l_2 {
    public static Executor directExecutor() {
        return a();
    }
}
