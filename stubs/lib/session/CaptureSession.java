// Stand-in for CameraX's SynchronizedCaptureSession (CameraX is not served here), named only by d_2's unused branches.
package session;

public class CaptureSession {
}
