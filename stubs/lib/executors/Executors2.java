// Stand-in for CameraX's CameraXExecutors under a third name (CameraX is not served here): a0.l_2, with mainThread.
package executors;

public final class Executors2 extends a0.l_2 {
    public static HandlerExecutor mainThread() {
        return new HandlerExecutor();
    }
}
