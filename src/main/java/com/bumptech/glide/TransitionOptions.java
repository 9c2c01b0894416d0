/*
 * Base for transition options that carry one TransitionFactory, which starts out as no animation;
 * equality and hashing depend only on that factory.
 */
package com.bumptech.glide;

import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Cloning is shallow, so a copy shares the same transitionFactory object as its original.
 */
public abstract class TransitionOptions implements Cloneable {
    public TransitionFactory transitionFactory = NoTransition.NO_ANIMATION_FACTORY;

    @Override
    public final TransitionOptions clone() {
        try {
            // Object.clone copies every field, so the copy keeps the subclass type and the
            // subclass fields.
            return (TransitionOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable, so wrapping keeps clone free
            // of checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TransitionOptions) {
            // Objects.equals treats two null factories as equal, and options of different
            // subclasses with the same factory compare equal.
            return java.util.Objects.equals(this.transitionFactory, ((TransitionOptions) o).transitionFactory);
        }
        return false;
    }

    @Override
    public int hashCode() {
        TransitionFactory factory = this.transitionFactory;
        // A null b hashes to 0.
        return factory != null ? factory.hashCode() : 0;
    }
}
