// Stand-in for a shrunk ML Kit encoder callback (not served here): compile-level, only the members the app's code calls.
package descriptor;

public interface BiConsumer2 {
    void accept(Object value, Object state);
}
