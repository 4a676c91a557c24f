// Stand-in for CameraX's Preview.SurfaceProvider (CameraX is not served here): e takes a surface request.
package w;

public interface u0_2 {
    void e(e1 request);
}
