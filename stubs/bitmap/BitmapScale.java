// Stand-in for Glide's bitmap scale argument of BitmapCallback.drawBitmap (the part this app calls).
package bitmap;

public final class BitmapScale {
}
