// Stand-in for CameraX's Camera2CameraControl (CameraX is not served here), named only by TaskRunnable's unused kinds 6-7.
package p;

public class k_2 {
    public j0.d_2 a0_3;

    public long m() {
        return 0;
    }
}
