/*
 * Drives an AnimationDrawable's frame index with an ObjectAnimator, so its frames can be played
 * forwards or backwards and then started, cancelled or reversed through that one animator.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

/**
 * Plays the frames of an animation drawable through an object animator.
 */
public final class ReversibleFrameAnimation extends app.support.AppHelper {
  public final boolean loop;
  public final ObjectAnimator animator;

  public ReversibleFrameAnimation(AnimationDrawable animationDrawable, boolean reversed, boolean loop) {
    super(0);

    int count = animationDrawable.getNumberOfFrames();
    // With 5 frames, reversed runs the index from 4 down to 0; otherwise it runs from 0 up to 4.
    int from = reversed ? count - 1 : 0;
    int to = reversed ? 0 : count - 1;

    FrameInterpolator interpolator = new FrameInterpolator(animationDrawable, reversed);

    ObjectAnimator animation = ObjectAnimator.ofInt(
        // Animator target.
        animationDrawable,
        // Property name.
        "currentIndex",
        // Property values.
        from, to);

    // Auto-cancel stops this animator when another ObjectAnimator on the same target and property
    // starts.
    animation.setAutoCancel(true);
    animation.setDuration(interpolator.duration);
    animation.setInterpolator(interpolator);

    // The loop flag is only reported by isLooping; the animator is not set to repeat here.
    this.loop = loop;
    this.animator = animation;
  }

  @Override
  public void reverse() {
    animator.reverse();
  }

  @Override
  public void start() {
    animator.start();
  }

  @Override
  public void stop() {
    animator.cancel();
  }

  @Override
  public boolean isLooping() {
    return loop;
  }
}
