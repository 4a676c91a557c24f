// Stand-in for Guava's Preconditions (not served under this name): compile-level, only the members the app's code calls.
package app.shared;

public final class Checks {
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return index;
    }
}
