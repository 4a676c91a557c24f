// Stand-in for a CameraX result consumer (CameraX is not served here), named only by e's unused branches.
package session;

public interface ResultListener {
    void accept(Object result);
}
