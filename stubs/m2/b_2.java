// Stand-in for datatransport's TransportScheduleCallback.
package m2;

/** Told when an event was scheduled. */
public interface b_2 {
}
