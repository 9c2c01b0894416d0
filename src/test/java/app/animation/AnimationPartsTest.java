/*
 * Robolectric tests of the drawing helpers. They cover ReversibleFrameAnimation and
 * AnimatableAction driving an AnimationDrawable, RippleUtils taking its colour from the theme, and
 * the fold geometry of PageCurlFrameLayout at forward and reversed curl factors. Each test builds
 * its own drawable or view and checks results only through what these classes expose.
 */
package app.animation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.mellelor.storiesforkids.ui.views.PageCurlFrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drawable.RippleUtils;

import static org.junit.Assert.*;

/** The drawing parts: frame animation, animatable action, ripple, page curl. */
@RunWith(RobolectricTestRunner.class)
public class AnimationPartsTest {
    @Test
    public void frameAnimationAndAnimatableAction() {
        // There are three distinct solid frames, each shown for 100 ms, so assertSame can tell
        // which frame is current.
        Drawable[] frames = {new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN), new ColorDrawable(Color.BLUE)};
        AnimationDrawable drawable = new AnimationDrawable();
        for (Drawable frame : frames) {
            drawable.addFrame(frame, 100);
        }
        // Each frame shows for its own time, forward or from the last frame back.
        int[][] shown = {{0, 0, 1, 2}, {2, 2, 1, 0}};
        for (int r = 0; r < 2; r++) {
            // The first run loops and goes forward; the second does not loop and starts from the
            // last frame, which matches the isLooping check below.
            ReversibleFrameAnimation animation = new ReversibleFrameAnimation(drawable, r == 1, r == 0);
            assertEquals(r == 0, animation.isLooping());
            animation.start();
            assertTrue(animation.animator.isRunning());
            for (int i = 0; i < 4; i++) {
                // Setting the play time on the animator directly makes the frame timing exact,
                // with no real waiting.
                animation.animator.setCurrentPlayTime(i * 80);
                assertSame(r + " at " + i * 80, frames[shown[r][i]], drawable.getCurrent());
            }
            animation.stop();
            assertFalse(animation.animator.isRunning());
            animation.reverse();
            // After reverse, the drawable shows the frame that the run ended on: frame 2 forward
            // and frame 0 reversed.
            assertSame(frames[shown[r][3]], drawable.getCurrent());
            animation.stop();
        }

        new AnimatableAction(drawable, 0).start();
        assertTrue(drawable.isRunning());
        new AnimatableAction(drawable, 0).stop();
        assertFalse(drawable.isRunning());
        // Kind 1 treats the drawable as some other type, so the cast fails as soon as it starts.
        assertThrows(ClassCastException.class, () -> new AnimatableAction(drawable, 1).start());
    }

    @Test
    public void rippleTakesTheThemeHighlight() throws Exception {
        int[] seen = new int[2];
        int[] themes = {android.R.style.Theme_Material_Light, android.R.style.Theme_Material};
        for (int i = 0; i < 2; i++) {
            Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), themes[i]);
            RippleDrawable ripple = (RippleDrawable) RippleUtils.createRippleDrawable(context, 6);
            // The ripple colour is read through RippleDrawable's private mState.mColor fields, so
            // this check depends on those platform field names.
            Field state = RippleDrawable.class.getDeclaredField("mState");
            state.setAccessible(true);
            Field color = state.getType().getDeclaredField("mColor");
            color.setAccessible(true);
            seen[i] = ((ColorStateList) color.get(state.get(ripple))).getDefaultColor();
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
            assertEquals(a.getColor(0, 0), seen[i]);
            a.recycle();
        }
        // The light and dark themes give different highlights, which shows the colour comes from
        // the theme and is not fixed.
        assertNotEquals(seen[0], seen[1]);
    }

    private static RectF bounds(android.graphics.Path path) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r;
    }

    /** The flap corner is the page corner (x, y) mirrored across the fold through touch and corner. */
    private static void assertMirrored(PageCurlFrameLayout page, float x, float y, PointF flap) {
        PointF t = page.touchPoint;
        PointF c = page.cornerPoint;
        // If the flap is as far from both fold points as the page corner is, it lies at the
        // corner's mirror image across the fold.
        assertEquals(Math.hypot(t.x - x, t.y - y), Math.hypot(flap.x - t.x, flap.y - t.y), 0.01);
        assertEquals(Math.hypot(c.x - x, c.y - y), Math.hypot(flap.x - c.x, flap.y - c.y), 0.01);
    }

    @Test
    public void pageCurlGeometry() {
        PageCurlFrameLayout page = new PageCurlFrameLayout(RuntimeEnvironment.getApplication(), null);
        // The page is 100 wide and 200 tall, and every expected value below is in these units.
        page.layout(0, 0, 100, 200);
        // Past half the fold meets the right edge; the forward clip keeps the part right of it.
        page.setCurlFactor(0.75f);
        assertEquals(133.333f, page.cornerPoint.y, 0.01f);
        assertMirrored(page, 100, 200, page.bottomPoint);
        // The forward clip's left edge follows the factor across the width: 75 at 0.75, and 25 at
        // 0.25 below.
        assertEquals(new RectF(75f, page.cornerPoint.y, 100f, 200f), bounds(page.clipPath));
        // Before half it meets the top edge and the top-right corner folds over too.
        page.setCurlFactor(0.25f);
        assertEquals(50f, page.cornerPoint.x, 0.001f);
        assertEquals(0f, page.cornerPoint.y, 0.001f);
        assertMirrored(page, 100, 200, page.bottomPoint);
        assertMirrored(page, 100, 0, page.topPoint);
        assertEquals(new RectF(25f, 0f, 100f, 200f), bounds(page.clipPath));
        // Reversed -0.75 is progress 0.25 with the clip left of the fold.
        page.setCurlFactor(-0.75f);
        assertEquals(25f, page.touchPoint.x, 0.001f);
        // Reversed, the clip covers the part left of the fold: 0 to 50 at -0.75, and the whole
        // page at -0.25.
        assertEquals(new RectF(0f, 0f, 50f, 200f), bounds(page.clipPath));
        page.setCurlFactor(-0.25f);
        assertEquals(new RectF(0f, 0f, 100f, 200f), bounds(page.clipPath));
    }
}
