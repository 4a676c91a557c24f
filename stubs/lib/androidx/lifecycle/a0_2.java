// Stand-in for AndroidX's LiveData (AndroidX is not served here), named only by TaskRunnable's unused kind 27: i removes an observer.
package androidx.lifecycle;

public class a0_2 {
    public void i(Object observer) {
    }
}
