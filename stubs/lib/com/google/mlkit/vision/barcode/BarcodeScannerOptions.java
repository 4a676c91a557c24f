// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit is not served here): a is the mask of ML Kit barcode formats to
// look for (0: all); equal by value.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions {
    public final int a;

    public BarcodeScannerOptions(int formats) {
        a = formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BarcodeScannerOptions && ((BarcodeScannerOptions) o).a == a;
    }

    @Override
    public int hashCode() {
        return a;
    }
}
