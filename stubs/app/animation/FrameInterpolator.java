// Stand-in for appcompat's frame interpolator of animated state list transitions (the part this app calls).
package app.animation;

import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;

/**
 * Maps the animator's time fraction to the frame index fraction, so each frame of the drawable
 * stays for its own duration; duration is the frames' total. Reversed, the frame times are taken
 * from the last frame back. The index is offset by half a frame so the animator's int truncation
 * (of the step from the start value, in either direction) lands on that frame.
 */
final class FrameInterpolator implements TimeInterpolator {
    final long duration;
    private final int[] frameTimes;

    FrameInterpolator(AnimationDrawable drawable, boolean reversed) {
        int count = drawable.getNumberOfFrames();
        frameTimes = new int[count];
        long total = 0;
        for (int i = 0; i < count; i++) {
            frameTimes[i] = drawable.getDuration(reversed ? count - 1 - i : i);
            total += frameTimes[i];
        }
        duration = total;
    }

    @Override
    public float getInterpolation(float input) {
        float elapsed = input * duration;
        int frame = 0;
        while (frame < frameTimes.length - 1 && elapsed >= frameTimes[frame]) {
            elapsed -= frameTimes[frame];
            frame++;
        }
        // This stub returns the frame index plus a half over the last index; appcompat's
        // interpolator returns the index over the frame count plus the time spent in that frame
        // over the total.
        return (frame + 0.5f) / Math.max(1, frameTimes.length - 1);
    }
}
