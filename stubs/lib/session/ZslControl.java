// Stand-in for CameraX's ZslControlImpl (CameraX is not served here), named only by e's unused branches.
package session;

import java.util.ArrayDeque;
import java.util.Queue;

public class ZslControl {
    public final Queue imageStream = new ArrayDeque();
}
