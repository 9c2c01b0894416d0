// Stand-in for androidx.core's font request callback (the part this app calls).
package app.font;

import android.graphics.Typeface;

/** Told the typeface a font request retrieved (DispatchRunnable kind 1 delivers it). */
public interface FontRequestCallback {
    /**
     * Lacks onTypefaceRequestFailed, which the androidx callback also declares.
     */
    void onTypefaceRetrieved(Typeface typeface);
}
