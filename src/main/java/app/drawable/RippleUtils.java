/*
 * Builds a ripple drawable with no content, clipped to a white oval mask inset by the given pixels
 * on every side and tinted with the theme's colorControlHighlight.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import com.mellelor.storiesforkids.rs.R;

import app.theme.ThemeUtils;

public abstract class RippleUtils {
  public static Drawable createRippleDrawable(Context context, int insetPx) {
    return buildRippleDrawable(context, insetPx);
  }

  private static Drawable buildRippleDrawable(Context context, int insetPx) {
    GradientDrawable shape = new GradientDrawable();
    shape.setColor(Color.WHITE);
    shape.setShape(GradientDrawable.OVAL);

    // The mask's color only marks where the ripple may draw; with insetPx 8 on a 48px view, the
    // oval spans 32px.
    InsetDrawable maskDrawable = new InsetDrawable(shape, insetPx, insetPx, insetPx, insetPx);

    ColorStateList rippleColor = ColorStateList.valueOf(Color.TRANSPARENT);
    TypedValue color = ThemeUtils.resolveAttribute(context, android.R.attr.colorControlHighlight);
    if (color != null) {
      final ColorStateList colorList;
      // A resource id means the attribute points to a color resource, which may be stateful;
      // otherwise data holds a literal color.
      if (color.resourceId != 0) {
        colorList = context.getColorStateList(color.resourceId);
      }
      else {
        colorList = ColorStateList.valueOf(color.data);
      }

      // If the attribute is missing or the lookup gives null, the ripple stays transparent.
      if (colorList != null) {
        rippleColor = colorList;
      }
    }

    return new RippleDrawable(rippleColor, /* content= */ null, maskDrawable);
  }
}
