// Stand-in for CameraX's ImageCaptureException (CameraX is not served here), named only by e's unused branches.
package core;

public class CameraException extends Exception {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
