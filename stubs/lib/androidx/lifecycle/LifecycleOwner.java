// Stand-in for AndroidX LifecycleOwner (AndroidX is not served here): what has a Lifecycle.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
