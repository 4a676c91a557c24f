// Stand-in for CameraX's CameraSelector (CameraX is not served here): DEFAULT_BACK_CAMERA picks the back camera, whose
// id a is "0".
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector("0");
    public final String a;

    private CameraSelector(String cameraId) {
        a = cameraId;
    }
}
