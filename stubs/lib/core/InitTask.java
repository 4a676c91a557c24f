// Stand-in for CameraX's initialisation task (CameraX is not served here), named only by d_2's unused branches.
package core;

import android.content.Context;

import concurrent.Completer;

import java.util.concurrent.Executor;

public class InitTask implements Runnable {
    public InitTask(CameraConfig config, Context context, Executor executor, Completer completer, long startTime) {
    }

    @Override
    public void run() {
    }
}
