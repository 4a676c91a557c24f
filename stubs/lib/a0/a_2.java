// Stand-in for CameraX's direct executor (CameraX is not served here): runs each task at once on the calling thread.
package a0;

import java.util.concurrent.Executor;

public class a_2 implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
