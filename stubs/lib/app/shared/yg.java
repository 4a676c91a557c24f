// Stand-in for ML Kit's telemetry logger of a library (no telemetry service here): nothing is logged through it.
package app.shared;

public final class yg {
}
