/*
 * Contract for receiving a bitmap with its BitmapScale, plus a release call.
 */
package app.stories;

import android.graphics.Bitmap;

import bitmap.BitmapScale;

public interface BitmapCallback {

    void drawBitmap(Bitmap bitmap, BitmapScale scale);

    void release();
}
