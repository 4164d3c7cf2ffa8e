// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value holder observed through a LifecycleOwner. An observer is active while its owner is at
 * least STARTED, receives the latest value whenever it becomes active or the value changes while
 * active, and is removed when the owner is DESTROYED. onActive/onInactive report the number of
 * active observers going from 0 to 1 and from 1 to 0. Observers are used on the main thread.
 */
public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();
    private static Handler mainHandler;

    private final Map<Observer<? super T>, BoundObserver> observers = new LinkedHashMap<>();
    private int activeCount;
    private Object data = NOT_SET;
    private int version = -1;

    private final Object pendingLock = new Object();
    private Object pendingData = NOT_SET;
    private final Runnable postRunnable = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object value;
            synchronized (pendingLock) {
                value = pendingData;
                pendingData = NOT_SET;
            }
            setValue((T) value);
        }
    };

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        BoundObserver existing = observers.get(observer);
        if (existing != null) {
            if (existing.owner != owner) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            return;
        }
        BoundObserver bound = new BoundObserver(owner, observer);
        observers.put(observer, bound);
        // The registry replays the owner's past events, which activates the observer if STARTED.
        owner.getLifecycle().addObserver(bound);
    }

    public void removeObserver(Observer<? super T> observer) {
        BoundObserver bound = observers.remove(observer);
        if (bound == null) return;
        bound.owner.getLifecycle().removeObserver(bound);
        bound.setActive(false);
    }

    /** Sets the value from any thread; the last value posted before the main thread runs wins. */
    protected void postValue(T value) {
        boolean schedule;
        synchronized (pendingLock) {
            schedule = pendingData == NOT_SET;
            pendingData = value;
        }
        if (!schedule) return;
        synchronized (LiveData.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(postRunnable);
    }

    /** Sets the value on the main thread and dispatches it to the active observers. */
    protected void setValue(T value) {
        // This stub does not check the thread, unlike LiveData, which throws IllegalStateException
        // when setValue is called off the main thread.
        version++;
        data = value;
        for (BoundObserver bound : new ArrayList<>(observers.values())) {
            if (observers.get(bound.observer) == bound) bound.considerNotify();
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    private final class BoundObserver implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        BoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            setActive(shouldBeActive());
        }

        void setActive(boolean newActive) {
            if (newActive == active) return;
            active = newActive;
            boolean wasInactive = activeCount == 0;
            activeCount += active ? 1 : -1;
            if (wasInactive && active) onActive();
            if (activeCount == 0 && !active) onInactive();
            if (active) considerNotify();
        }

        @SuppressWarnings("unchecked")
        void considerNotify() {
            if (!active) return;
            if (!shouldBeActive()) {
                setActive(false);
                return;
            }
            if (lastVersion >= version) return;
            lastVersion = version;
            observer.onChanged((T) data);
        }
    }
}
