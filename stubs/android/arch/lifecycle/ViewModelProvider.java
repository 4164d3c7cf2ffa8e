// Stand-in for android.arch.lifecycle 1.1.1 (class absent from 1.0.0): only the members support 28.0.0 calls.
package android.arch.lifecycle;

/** Returns the ViewModel of a class from a store, creating it with the factory when absent. */
public class ViewModelProvider {

    private static final String KEY_PREFIX = "android.arch.lifecycle.ViewModelProvider.DefaultKey:";

    /** Creates ViewModel instances. */
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        String key = KEY_PREFIX + name;
        ViewModel existing = store.get(key);
        if (modelClass.isInstance(existing)) return modelClass.cast(existing);
        T model = factory.create(modelClass);
        store.put(key, model);
        return model;
    }
}
