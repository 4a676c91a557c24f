// Stand-in for Material's ExpandableWidget (not served here): compile-level, only what the first-commit code needs.
package widget;

public interface FabHolder {
}
