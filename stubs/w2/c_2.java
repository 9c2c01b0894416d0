// Stand-in for datatransport's Clock.
package w2;

/** A clock; {@code a()} is the time in milliseconds. */
public interface c_2 {
    long a();
}
