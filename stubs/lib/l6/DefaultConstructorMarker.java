// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under its shrunk name l6: the parameter type that marks a
// defaults-filling constructor; nothing ever creates one, callers pass null.
package l6;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
