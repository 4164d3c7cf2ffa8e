// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

/** Keyed ViewModels of one owner (Activity or Fragment). */
public class ViewModelStore {

    private final Map<String, ViewModel> models = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        // Unlike the library, re-putting one instance skips onCleared.
        if (old != null && old != model) old.onCleared();
    }

    final ViewModel get(String key) {
        return models.get(key);
    }

    /** Clears every held ViewModel and empties the store. */
    public final void clear() {
        for (ViewModel model : models.values()) model.onCleared();
        models.clear();
    }
}
