// Stand-in for CameraX's ImageAnalysis.Analyzer (CameraX is not served here): takes each frame; whoever is done with it
// closes it.
package core;

public interface CaptureCallback {
    void onCaptureCompleted(CaptureResult image);
}
