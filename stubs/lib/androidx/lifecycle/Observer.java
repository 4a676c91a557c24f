// Stand-in for AndroidX's LiveData Observer (AndroidX is not served here); SwitchCallback implements it and nothing
// calls it.
package androidx.lifecycle;

public interface Observer {
}
