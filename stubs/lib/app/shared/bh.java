// Stand-in for ML Kit's telemetry logger lookup (no telemetry service here): a gives the logger of a library.
package app.shared;

public final class bh {
    public static yg a(String library) {
        return new yg();
    }
}
