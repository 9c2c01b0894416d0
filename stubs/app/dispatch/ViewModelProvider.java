// Stand-in for androidx.lifecycle's ViewModelProvider (the part this app calls).
package app.dispatch;

import java.util.HashMap;

import androidx.lifecycle.ViewModelStoreOwner;
import viewmodel.ViewModelInitializers;

/** Returns the owner's view model under a key, creating and storing it with the factory the first time. */
public final class ViewModelProvider {
    private final HashMap<String, Object> store;
    private final ViewModelInitializers factory;

    public ViewModelProvider(ViewModelStoreOwner owner, ViewModelInitializers factory) {
        this.store = owner.getViewModelStore();
        this.factory = factory;
    }

    public <T> T get(Class<T> modelClass, String key) {
        Object model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return modelClass.cast(model);
    }
}
