// Stand-in for CameraX's ImageAnalysis (CameraX is not served here): setAnalyzer sets the analyzer and the executor it
// runs on; the bound camera hands it frames.
package androidx.camera.core;

import androidx.camera.core.impl.ImageAnalysisConfig;

import core.CaptureCallback;

import java.util.concurrent.Executor;

public final class ImageAnalysis {
    public Executor executor;
    public CaptureCallback analyzer;

    public ImageAnalysis(ImageAnalysisConfig config) {
    }

    public void setAnalyzer(Executor executor, CaptureCallback analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }
}
