// Stand-in for ML Kit's telemetry logger registry (no telemetry service here): cache keeps one logger per options.
package telemetry;

import caching.LoaderCache;

public final class TelemetryLoggers {
    public static LoaderCache cache;
}
