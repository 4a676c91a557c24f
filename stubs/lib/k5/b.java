// Stand-in for a shrunk Firebase component type (not served here): compile-level, only what the app's code needs.
package k5;

public interface b {
}
