// Stand-in for ML Kit's telemetry send task (no telemetry service here): writes the event's kind to the log instead.
package util;

import android.util.Log;

import callbacks.CompositeCallback;

import executors.EventBuilder;

import telemetry.TelemetryLogger;

public final class LogEventTask implements Runnable {
    private final TelemetryLogger logger;
    private final CompositeCallback event;
    private final String version;

    public LogEventTask(TelemetryLogger logger, CompositeCallback event, String version) {
        this.logger = logger;
        this.event = event;
        this.version = version;
    }

    @Override
    public void run() {
        Log.d("MlKitTelemetry", logger.versionKey + " " + version + ": event " + ((EventBuilder) event.F).kind);
    }
}
