// Stand-in for Play services' OnFailureListener (not served here).
package tasks;

public interface FailureListener {
    void onFailure(Exception error);
}
