// Stand-in for a shrunk library callback (not served here): compile-level, only the members the app's code calls.
package y1;

public interface e {
    void y();

    void z(int what, Object value);
}
