// Stand-in for AndroidX Lifecycle/LifecycleRegistry (AndroidX is not served here): the owner's current state, c, and
// the observers told of each change; a (addObserver) tells a new observer the current state at once.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public class Lifecycle {
    public volatile State c = State.INITIALIZED;
    private final LifecycleOwner owner;
    private final CopyOnWriteArrayList<LifecycleEventObserver> observers = new CopyOnWriteArrayList<>();

    public Lifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void a(LifecycleEventObserver observer) {
        observers.add(observer);
        observer.onStateChanged(owner, c);
    }

    public void setCurrentState(State state) {
        c = state;
        for (LifecycleEventObserver observer : observers) {
            observer.onStateChanged(owner, state);
        }
    }

    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }
}
