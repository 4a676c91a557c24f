// Stand-in for CameraX's capture session (CameraX is not served here), named only by e's unused branches.
package session;

import java.util.concurrent.Executor;

public class CameraSession {
    public Executor executor;
}
