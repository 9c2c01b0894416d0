package app.storage;

/** Marker for the fragments the storage tasks call back into. */
public interface PageHost {
}
