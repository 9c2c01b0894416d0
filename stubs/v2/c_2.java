// Stand-in for datatransport's SynchronizationGuard.
package v2;

/** Runs a critical section exclusively. */
public interface c_2 {
    Object f(b_2 criticalSection);
}
