// Stand-in for a shrunk ML Kit encoder field annotation (not served here): compile-level, only what the app's code needs.
package app.shared;

public interface FieldAnnotation {
}
