// Stand-in for datatransport's TransportBackend.
package p2;

/** A backend events are sent to. */
public interface g_2 {
}
