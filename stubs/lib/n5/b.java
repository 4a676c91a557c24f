// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit is not served here): a is the mask of ML Kit barcode formats to
// look for (0: all); equal by value.
package n5;

public final class b {
    public final int a;

    public b(int formats) {
        a = formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b && ((b) o).a == a;
    }

    @Override
    public int hashCode() {
        return a;
    }
}
