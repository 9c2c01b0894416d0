// Stand-in for androidx.lifecycle's InitializerViewModelFactory (the part this app calls).
package viewmodel;

/** A view model factory that uses the initializer given for the requested class. */
public final class ViewModelInitializers {
    private final ViewModelInitializer[] initializers;

    public ViewModelInitializers(ViewModelInitializer[] initializers) {
        this.initializers = initializers;
    }

    public Object create(Class<?> modelClass) {
        for (ViewModelInitializer initializer : initializers) {
            if (initializer.modelClass == modelClass) {
                // Initializers get no creation extras here, unlike androidx, which passes them in.
                return initializer.create();
            }
        }
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
