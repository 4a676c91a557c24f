// Stand-in for CameraX's list future (CameraX is not served here), named only by TaskRunnable's unused kind 26.
package b0;

import futures.FutureChain;

import java.util.concurrent.Future;

public class i_2 extends FutureChain {
    public Future J;
}
