// Stand-in for CameraX's Camera2CameraImpl (CameraX is not served here), named only by TaskRunnable's unused kinds 11-12; F is its use case attach state.
package androidx.camera.camera2.internal;

import androidx.camera.core.impl.SessionConfig;

public class Camera2CameraImpl {
    public SessionConfig V;
    public AttachState F;

    public static String t(SessionConfig config) {
        return null;
    }

    public void q(String message, Throwable error) {
    }

    public void H() {
    }

    public static final class AttachState {
        public Object H;

        public Object k(String useCaseId) {
            return null;
        }
    }
}
