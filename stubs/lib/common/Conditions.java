// Stand-in for Play services' Preconditions (not served here): check throws IllegalArgumentException when false.
package common;

public final class Conditions {
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
