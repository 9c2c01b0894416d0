package com.bumptech.glide;

/**
 * Cloning is shallow, so a copy shares the same transitionFactory object as its original.
 */
public abstract class TransitionOptions implements Cloneable {
    public y1.f_2 transitionFactory = y1.c_2.b;

    @Override
    public final TransitionOptions clone() {
        try {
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
            return java.util.Objects.equals(this.transitionFactory, ((TransitionOptions) o).transitionFactory);
        }
        return false;
    }

    @Override
    public int hashCode() {
        y1.f_2 factory = this.transitionFactory;
        // A null b hashes to 0.
        return factory != null ? factory.hashCode() : 0;
    }
}
