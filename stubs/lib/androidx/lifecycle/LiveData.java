// Stand-in for AndroidX's LiveData (AndroidX is not served here), named only by TaskRunnable's unused kind 27:
// removeObserver removes an observer.
package androidx.lifecycle;

public class LiveData {
    public void removeObserver(Object observer) {
    }
}
