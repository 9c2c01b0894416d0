// Stand-in for Glide's NoTransition (the part this app calls).
package com.bumptech.glide.request.transition;

/** NO_ANIMATION_FACTORY is the factory of "no transition", the default of com.bumptech.glide.TransitionOptions. */
public final class NoTransition implements TransitionFactory {
    public static final NoTransition NO_ANIMATION_FACTORY = new NoTransition();

    private NoTransition() {
    }
}
