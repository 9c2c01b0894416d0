package com.bumptech.glide;

/**
 * Cloning is shallow, so a copy shares the same b object as its original.
 */
public abstract class q_2 implements Cloneable {
    public y1.f_2 b = y1.c_2.b;

    @Override
    public final q_2 clone() {
        try {
            return (q_2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable, so wrapping keeps clone free
            // of checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof q_2) {
            return java.util.Objects.equals(this.b, ((q_2) o).b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        y1.f_2 factory = this.b;
        // A null b hashes to 0.
        return factory != null ? factory.hashCode() : 0;
    }
}
