// Stand-in for CameraX's Camera2CameraImpl (CameraX is not served here), named only by TaskRunnable's unused kinds 11-12; F is its use case attach state.
package p;

public class u {
    public a2.b V;
    public AttachState F;

    public static String t(a2.b config) {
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
