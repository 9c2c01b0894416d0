// Stand-in for datatransport's SynchronizationGuard.CriticalSection.
package v2;

/** Work that runs while the guard is held. */
public interface b_2 {
    Object b();
}
