// Stand-in for a shrunk ML Kit encoder field annotation (not served here): compile-level, only what the first-commit code needs.
package app.shared;

public interface FieldAnnotation {
}
