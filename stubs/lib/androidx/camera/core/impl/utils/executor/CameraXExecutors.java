// Stand-in for CameraX's CameraXExecutors (CameraX is not served here): directExecutor is the one DirectExecutor,
// mainThread a main thread executor.
package androidx.camera.core.impl.utils.executor;

import executors.HandlerExecutor;

public final class CameraXExecutors {
    private static final DirectExecutor DIRECT = new DirectExecutor();

    public static DirectExecutor directExecutor() {
        return DIRECT;
    }

    public static HandlerExecutor mainThread() {
        return new HandlerExecutor();
    }
}
