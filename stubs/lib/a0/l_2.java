// Stand-in for CameraX's CameraXExecutors (CameraX is not served here): a is the direct executor.
package a0;

public class l_2 {
    private static final a_2 DIRECT = new a_2();

    public static a_2 a() {
        return DIRECT;
    }
}
