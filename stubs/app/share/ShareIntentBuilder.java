// Stand-in for androidx.core's ShareCompat.IntentBuilder (the part this app calls).
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Collects what goes into a send intent: its text and type are set on intent directly, the
 * address lists and streams are copied in by the caller when it builds, and the chooser title
 * heads the chooser started from context.
 */
public final class ShareIntentBuilder {
    public final Context context;
    public final Intent intent;
    public CharSequence chooserTitle;
    public ArrayList<String> toAddresses;
    public ArrayList<String> ccAddresses;
    public ArrayList<String> bccAddresses;
    public ArrayList<Uri> streams;

    // kind 1 is the send builder, the one kind this app makes.
    public ShareIntentBuilder(Context context, int kind) {
        this.context = context;
        // ShareCompat's builder also puts the calling package and activity into the intent; this
        // one sets only the send action.
        this.intent = new Intent(Intent.ACTION_SEND);
    }

    /** Puts the list under key ahead of any addresses the intent already holds there. */
    public void putList(String key, ArrayList<String> values) {
        String[] old = intent.getStringArrayExtra(key);
        int oldLength = old != null ? old.length : 0;
        String[] merged = values.toArray(new String[values.size() + oldLength]);
        if (old != null) {
            System.arraycopy(old, 0, merged, values.size(), oldLength);
        }
        intent.putExtra(key, merged);
    }
}
