// Stand-in for AndroidX LifecycleEventObserver (AndroidX is not served here): told each new state of a Lifecycle.
package androidx.lifecycle;

public interface LifecycleEventObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.State state);
}
