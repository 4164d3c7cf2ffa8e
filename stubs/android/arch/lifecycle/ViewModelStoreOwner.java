// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

/** Something that owns a ViewModelStore. */
public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
