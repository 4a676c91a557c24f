// Stand-in for a CameraX preview stream step (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package j0;

import async.PendingResult;

import futures.AsyncTransform;

public class c_2 implements AsyncTransform {
    public c_2(e mode) {
    }

    @Override
    public PendingResult apply(Object input) {
        return null;
    }
}
