/*
 * Minimal cache view: a membership test and a whole-cache snapshot.
 */
package app.sync;

public interface SyncCache {
    boolean contains(Object obj);
    Object snapshot();
}
