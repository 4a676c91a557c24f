// Stand-in for ML Kit's LazyInstanceMap (ML Kit is not served here): get (also h) makes one instance for each key and
// keeps it; kind 1 makes the barcode detector for some options, kind 2 the telemetry logger for some logger options.
package caching;

import java.util.HashMap;

import telemetry.TelemetryLogger;

public final class LoaderCache {
    private final int kind;
    private final HashMap<Object, Object> instances = new HashMap<>();

    public LoaderCache(int kind) {
        this.kind = kind;
    }

    public synchronized Object get(Object key) {
        return instances.computeIfAbsent(key, k -> kind == 1 ? new r5.e((com.google.mlkit.vision.barcode.BarcodeScannerOptions) k) : new TelemetryLogger());
    }

    public Object h(Object key) {
        return get(key);
    }
}
