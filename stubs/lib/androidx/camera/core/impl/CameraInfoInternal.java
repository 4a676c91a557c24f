// Stand-in for CameraX's CameraInfoInternal (CameraX is not served here), named only by TaskRunnable's unused kind 28.
package androidx.camera.core.impl;

public class CameraInfoInternal {
}
