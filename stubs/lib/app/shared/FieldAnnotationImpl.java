// Stand-in for a shrunk ML Kit encoder field annotation's implementation (not served here): compile-level, only the members the app's code calls.
package app.shared;

public final class FieldAnnotationImpl implements FieldAnnotation {
    public final int tag;

    public FieldAnnotationImpl(int tag) {
        this.tag = tag;
    }
}
