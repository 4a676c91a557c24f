package util;

import barcode.BarcodeResult;

import java.util.Comparator;

// Orders the codes of a triple scan as they stand in the frame: top to bottom, then left to right.
public final class SortComparator implements Comparator<BarcodeResult> {
    public SortComparator(int kind) {
    }

    @Override
    public int compare(BarcodeResult a, BarcodeResult b) {
        return a.top != b.top ? Float.compare(a.top, b.top) : Float.compare(a.left, b.left);
    }
}
