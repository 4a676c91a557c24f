// Stand-in for the callbacks CameraX and ML Kit hang on a future or an event (not served here): (completer, 6, value)
// completes the completer with value once the future it watches succeeds, or with its failure; (event) carries a
// telemetry event F.
package callbacks;

import concurrent.Completer;

import executors.EventBuilder;

import java.util.function.BiConsumer;

public final class CompositeCallback implements BiConsumer<Object, Throwable> {
    public final Object F;
    private final Object value;

    public CompositeCallback(Completer completer, int kind, Object value) {
        F = completer;
        this.value = value;
    }

    public CompositeCallback(EventBuilder event) {
        F = event;
        value = null;
    }

    @Override
    public void accept(Object result, Throwable error) {
        if (error == null) {
            ((Completer) F).a(value);
        } else {
            ((Completer) F).b(error);
        }
    }
}
