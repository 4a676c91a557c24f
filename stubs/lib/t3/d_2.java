// Stand-in for Play services' shrunk OnFailureListener (not served here): compile-level, only the members the app's code calls.
package t3;

public interface d_2 {
    void i(Exception e);
}
