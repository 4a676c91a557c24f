// Stand-in for CameraX's Preview (CameraX is not served here): n is the executor of its surface provider (t by default);
// D sets the surface provider, which the stand-in camera never asks for a surface, so it is not kept.
package w;

import executors.CameraXExecutors;

import java.util.concurrent.Executor;

import y.r0_2;

public final class v0_2 {
    public static final Executor t = CameraXExecutors.mainThread();
    public Executor n;

    public v0_2(r0_2 config) {
    }

    public void D(u0_2 provider) {
    }
}
