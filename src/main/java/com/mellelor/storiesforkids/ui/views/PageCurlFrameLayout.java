/*
 * Draws a page-turn effect over a frame layout's children. setCurlFactor turns a factor into four
 * points: touch on the bottom edge, corner where the fold meets the right or top edge, and the
 * folded positions of the flap's bottom and top corners. From these it builds a clip path for the
 * children and a fold path for the flap, then invalidates so dispatchDraw uses them. Positive
 * factors clip to the region right of the fold; negative ones clip to the left region and paint a
 * white flap with a grey outline.
 */
package com.mellelor.storiesforkids.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import curl.Curlable;

public class PageCurlFrameLayout extends FrameLayout implements Curlable {
    public float curlFactor;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Path foldPath = new Path();
    public final Path clipPath = new Path();
    public final PointF touchPoint = new PointF();
    public final PointF cornerPoint = new PointF();
    public final PointF bottomPoint = new PointF();
    public final PointF topPoint = new PointF();

    public PageCurlFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.rgb(110, 110, 110));
        Paint paint2 = new Paint();
        this.fillPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(-1);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.save();
        float factor = this.curlFactor;
        // Factors 0, 1 and -1 skip clipping, so the children draw in full.
        if (factor != 0.0f && factor != 1.0f && factor != -1.0f) {
            canvas.clipPath(this.clipPath);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
        // The flap is drawn after restore, so it sits above the children and is not clipped.
        if (this.curlFactor < 0.0f) {
            canvas.drawPath(this.foldPath, this.fillPaint);
            canvas.drawPath(this.foldPath, this.strokePaint);
        }
    }

    // The touch point moves along the bottom edge; the folded flap is mirrored across the fold line.
    @Override
    public void setCurlFactor(float factor) {
        this.curlFactor = factor;
        boolean reversed = factor < 0.0f;
        // A negative factor f maps to progress 1+f, so -0.25 puts the touch point at 0.75 of the
        // width.
        float progress = reversed ? 1.0f + factor : factor;
        int width = getWidth();
        int height = getHeight();
        PointF touch = this.touchPoint;
        touch.x = progress * width;
        touch.y = height;
        float halfWidth = width / 2.0f;
        boolean pastHalf = touch.x > halfWidth;
        PointF corner = this.cornerPoint;
        if (pastHalf) {
            corner.x = width;
            // Past the middle, the fold line meets the right edge, and corner.y comes from similar
            // triangles. For width 100, height 200 and touch.x 80: corner.y = 200 - 200*20/80 =
            // 150.
            corner.y = height - ((touch.y * (width - touch.x)) / touch.x);
        } else {
            // At or before the middle, the fold meets the top edge at twice the touch x, so
            // touch.x 30 gives corner (60, 0).
            corner.x = touch.x * 2.0f;
            corner.y = 0.0f;
        }
        // Twice the fold line's angle to the bottom edge. Rotating the bottom-right corner about
        // the touch point by this angle mirrors it across the fold, which gives bottom.
        double angle = Math.atan((height - corner.y) / (corner.x - touch.x)) * 2.0d;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double touchX = touch.x;
        PointF bottom = this.bottomPoint;
        double remaining = width - touch.x;
        bottom.x = (float) ((cos * remaining) + touchX);
        bottom.y = (float) (height - (remaining * sin));
        PointF top = this.topPoint;
        if (touch.x > halfWidth) {
            // When the fold meets the right edge, the flap's top vertex is that crossing point.
            // Otherwise the top-right corner is rotated the same way about corner, which gives a
            // negative y above the view.
            top.x = corner.x;
            top.y = corner.y;
        } else {
            double cornerX = corner.x;
            double cornerRemaining = width - corner.x;
            top.x = (float) (cornerX + (cornerRemaining * cos));
            top.y = (float) (-(sin * cornerRemaining));
        }
        this.clipPath.reset();
        if (reversed) {
            this.clipPath.moveTo(0.0f, 0.0f);
            // The top-right corner belongs to the left region only when the fold meets the right
            // edge below the top.
            if (corner.y != 0.0f) {
                this.clipPath.lineTo(width, 0.0f);
            }
            this.clipPath.lineTo(corner.x, corner.y);
            this.clipPath.lineTo(touch.x, touch.y);
            this.clipPath.lineTo(0.0f, height);
        } else {
            this.clipPath.moveTo(width, height);
            // The top-right corner belongs to the right region only when the fold crosses the top
            // edge.
            if (corner.y == 0.0f) {
                this.clipPath.lineTo(width, 0.0f);
            }
            this.clipPath.lineTo(corner.x, corner.y);
            this.clipPath.lineTo(touch.x, touch.y);
        }
        this.clipPath.close();
        this.foldPath.reset();
        this.foldPath.moveTo(touch.x, touch.y);
        this.foldPath.lineTo(bottom.x, bottom.y);
        this.foldPath.lineTo(top.x, top.y);
        this.foldPath.lineTo(corner.x, corner.y);
        this.foldPath.close();
        invalidate();
    }
}
