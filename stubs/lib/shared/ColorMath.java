// Stand-in for kotlin.ranges' coerceIn under its shrunk name shared.ColorMath (kotlin-stdlib is served: this hands on).
package shared;

public final class ColorMath {
    private ColorMath() {
    }

    public static int clamp(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
