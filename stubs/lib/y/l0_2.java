// Stand-in for a CameraX state observer (CameraX is not served here), named only by TaskRunnable's unused kinds 27-28.
package y;

import java.util.concurrent.atomic.AtomicBoolean;

public class l0_2 {
    public final AtomicBoolean F = new AtomicBoolean();
    public j0.e G;
}
