// Stand-in for AndroidX's Preconditions (not served here): checkArgument throws IllegalArgumentException when false.
package app.shared;

public final class ArgumentChecks {
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
