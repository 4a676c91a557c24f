// Stand-in for ML Kit's telemetry event builder (no telemetry service here): an event of a kind, with its payload.
package executors;

public final class EventBuilder {
    public final int kind;
    public Object payload;

    public EventBuilder(int kind, boolean flag) {
        this.kind = kind;
    }
}
