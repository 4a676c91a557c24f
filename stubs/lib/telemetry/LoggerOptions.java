// Stand-in for ML Kit's telemetry logger options (no telemetry service here): all are alike, so one logger serves.
package telemetry;

public final class LoggerOptions {
    @Override
    public boolean equals(Object o) {
        return o instanceof LoggerOptions;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
