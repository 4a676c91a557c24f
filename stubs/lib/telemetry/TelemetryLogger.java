// Stand-in for ML Kit's telemetry logger (no telemetry service here): versionKey names the library, versionTask gives
// its version, lastLogTimes holds when each event kind was last logged.
package telemetry;

import common.VersionLookup;

import java.util.HashMap;

import tasks.Task;

public final class TelemetryLogger {
    public final String versionKey = "barcode-scanning";
    public final Task versionTask = new Task();
    public final HashMap lastLogTimes = new HashMap();

    public TelemetryLogger() {
        versionTask.setResult(VersionLookup.INSTANCE.lookup(versionKey));
    }
}
