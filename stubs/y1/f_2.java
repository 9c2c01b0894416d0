// Stand-in for Glide's TransitionFactory (the part this app calls).
package y1;

/** What builds a request's transition; this app only compares and hashes them. */
public interface f_2 {
}
