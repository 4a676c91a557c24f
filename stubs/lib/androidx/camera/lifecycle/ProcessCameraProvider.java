// Stand-in for CameraX's ProcessCameraProvider (CameraX is not served here): the name under which BarcodeCameraCallback
// and SwitchPayloadCallback use the provider f.e; all of it is in f.
package androidx.camera.lifecycle;

public final class ProcessCameraProvider extends f {
}
