// Stand-in for a shrunk ML Kit internal helper (not served here): compile-level, only the members the app's code calls.
package common;

public final class ChainBuilder {
    public static Object annotate(Class type, Object value) {
        return type.cast(value);
    }

    public static Object withTag(Object value, int tag) {
        return value;
    }

    public static Object build(Object value) {
        return value;
    }

    public static RuntimeException failure(Object value) {
        return new IllegalArgumentException("Unsupported value: " + value);
    }

    public static String concat(int value, String text) {
        return text + value;
    }
}
