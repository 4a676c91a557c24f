// Stand-in for CameraX's CameraSelector (CameraX is not served here): c picks the back camera, whose id a is "0".
package w;

public final class n_2 {
    public static final n_2 c = new n_2("0");
    public final String a;

    private n_2(String cameraId) {
        a = cameraId;
    }
}
