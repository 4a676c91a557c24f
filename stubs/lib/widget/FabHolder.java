// Stand-in for Material's ExpandableWidget (not served here): compile-level, only what the app's code needs.
package widget;

public interface FabHolder {
}
