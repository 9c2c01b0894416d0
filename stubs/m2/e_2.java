// Stand-in for datatransport's CCT backend (the part this app calls).
package m2;

import o2.h_2;

/** A backend that stamps events with its clock's time before they are stored. */
public final class e_2 implements p2.g_2 {
    private final w2.c_2 clock;

    public e_2(w2.c_2 clock) {
        this.clock = clock;
    }

    /** Decorates {@code event}: an event with no time gets the clock's time. */
    public h_2 a(h_2 event) {
        // No device metadata is added, unlike the CCT backend's decorate, which adds fields such
        // as the SDK version and model.
        return event.c != 0 ? event : new h_2(event.a, event.b, clock.a());
    }
}
