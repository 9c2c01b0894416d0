// Stand-in for androidx.core's ShareCompat intent helpers (the part this app calls).
package app.intent;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Read access for the receiver of a send intent: the shared streams go into the intent's clip
 * data with the read-permission flag, or both are taken away when nothing is streamed.
 */
public final class ShareIntentUtils {
    private ShareIntentUtils() {
    }

    public static void grantStreamPermissions(Intent intent, ArrayList<Uri> streams) {
        // ShareCompat's first clip item also carries the text and HTML text; here items hold
        // streams only.
        ClipData clip = new ClipData(null, new String[]{intent.getType()}, new ClipData.Item(streams.get(0)));
        for (int i = 1; i < streams.size(); i++) {
            clip.addItem(new ClipData.Item(streams.get(i)));
        }
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static void clearStreamPermissions(Intent intent) {
        intent.setClipData(null);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
