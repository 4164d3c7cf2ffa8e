// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

/** Holds UI data that outlives configuration changes; cleared by its ViewModelStore. */
public abstract class ViewModel {

    /** Called when the owning store is cleared. */
    protected void onCleared() {
    }
}
