// Stand-in for CameraX's ImageAnalysis (CameraX is not served here): D sets the analyzer and the executor it runs on; the
// bound camera hands it frames.
package w;

import core.CaptureCallback;

import java.util.concurrent.Executor;

import y.e0_2;

public final class b0_2 {
    public Executor executor;
    public CaptureCallback analyzer;

    public b0_2(e0_2 config) {
    }

    public void D(Executor executor, CaptureCallback analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }
}
