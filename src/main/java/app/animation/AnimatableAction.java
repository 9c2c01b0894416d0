package app.animation;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;

public final class AnimatableAction extends app.support.AppHelper {

  /**
   * With kind 0 the Animatable is called directly. Any other kind casts it to
   * AnimatedVectorDrawable, so it must be one or a ClassCastException follows.
   */
  public AnimatableAction(Animatable animatable, int kind) {
    super(0);
    this.kind = kind;
    this.animatable = animatable;
  }

  public final int kind;
  public final Animatable animatable;

  @Override
  public void start() {
    switch (kind) {
      case 0:
        animatable.start();
        return;
      default:
        ((AnimatedVectorDrawable) animatable).start();
        return;
    }
  }

  @Override
  public void stop() {
    switch (kind) {
      case 0:
        animatable.stop();
        return;
      default:
        ((AnimatedVectorDrawable) animatable).stop();
        return;
    }
  }
}
