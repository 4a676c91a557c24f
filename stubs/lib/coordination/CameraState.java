// Stand-in for CameraX's CameraCoordinator (CameraX is not served here): mode 2 lets cameras run at once; the provider
// passes none.
package coordination;

public final class CameraState {
    public int mode;
}
