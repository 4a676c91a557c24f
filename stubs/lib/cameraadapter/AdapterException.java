// Stand-in for CameraX's CameraUseCaseAdapter.CameraException (CameraX is not served here): use cases a camera can't take.
package cameraadapter;

public final class AdapterException extends Exception {
}
