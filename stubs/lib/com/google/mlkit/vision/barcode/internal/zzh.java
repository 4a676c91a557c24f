// Stand-in for ML Kit's BarcodeScanner (ML Kit is not served here): the detector G runs on executor I; F is set once it
// is closed; H.G is its cancellation token, none here.
package com.google.mlkit.vision.barcode.internal;

import app.shared.yg;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;

import r5.e;

public final class zzh {
    public final AtomicBoolean F = new AtomicBoolean();
    public final e G;
    public final Token H = new Token();
    public final Executor I;

    public zzh(BarcodeScannerOptions options, e detector, Executor executor, yg logger) {
        G = detector;
        I = executor;
    }

    public void close() {
        F.set(true);
    }

    public static final class Token {
        public Object G;
    }
}
