// Stand-in for a shrunk Firebase component type (not served here): compile-level, only what the first-commit code needs.
package k5;

public interface b {
}
