// Stand-in for Glide's TransitionFactory (the part this app calls).
package com.bumptech.glide.request.transition;

/** What builds a request's transition; this app only compares and hashes them. */
public interface TransitionFactory {
}
