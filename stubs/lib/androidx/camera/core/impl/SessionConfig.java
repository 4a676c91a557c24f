// Stand-in for CameraX's SessionConfig (CameraX is not served here), named only by TaskRunnable's unused kind 11.
package androidx.camera.core.impl;

public class SessionConfig {
}
