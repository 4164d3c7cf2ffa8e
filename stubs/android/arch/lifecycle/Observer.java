// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

/** Receives LiveData values. */
public interface Observer<T> {

    void onChanged(T t);
}
