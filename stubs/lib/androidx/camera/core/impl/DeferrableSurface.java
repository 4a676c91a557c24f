// Stand-in for CameraX's DeferrableSurface (CameraX is not served here), named only by TaskRunnable's unused kind 25.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger m = new AtomicInteger();
    public static final AtomicInteger n = new AtomicInteger();
    public final Object a = new Object();
    public int b;
    public boolean c;
    public Future e;

    public void e(int used, int total, String message) {
    }
}
