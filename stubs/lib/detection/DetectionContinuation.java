// Stand-in for ML Kit's detection continuation (ML Kit is not served here): then hands on the codes a finished
// detection found.
package detection;

import com.google.mlkit.vision.barcode.internal.zzh;

import tasks.Task;

public final class DetectionContinuation {
    public DetectionContinuation(zzh scanner, int width, int height) {
    }

    public Object then(Task detection) {
        return detection.getResult();
    }
}
