// Stand-in for a CameraX session update task (CameraX is not served here), named only by TaskRunnable's unused kind 7.
package p;

import concurrent.Callback;
import concurrent.Completer;

public class h_2 implements Callback {
    public h_2(k_2 control, long sessionId) {
    }

    @Override
    public Object attachCompleter(Completer completer) {
        return null;
    }
}
