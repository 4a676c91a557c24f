// Stand-in for ML Kit's MlKitException (ML Kit is not served here): a failed detection (the code is ML Kit's error code).
package mlerrors;

public final class DetectionException extends Exception {
    public DetectionException(String message, int code) {
        super(message);
    }
}
