// Stand-in for androidx.lifecycle's ViewModelInitializer (the part this app calls).
package viewmodel;

/** Builds view models of one class with its no-argument constructor. */
public final class ViewModelInitializer {
    final Class<?> modelClass;

    /**
     * This takes only the class, whereas androidx's ViewModelInitializer also takes the function
     * that builds the model from CreationExtras.
     */
    public ViewModelInitializer(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    Object create() {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
