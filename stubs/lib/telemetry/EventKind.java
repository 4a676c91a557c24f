// Stand-in for ML Kit's telemetry event kinds (no telemetry service here).
package telemetry;

public enum EventKind {
    INPUT_IMAGE_CONSTRUCTION
}
