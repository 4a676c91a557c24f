// Stand-in for CameraX's trace helper (CameraX is not served here), named by an unused branch: ends a trace section.
package shared;

public final class Trace {
    public static void end() {
        android.os.Trace.endSection();
    }
}
