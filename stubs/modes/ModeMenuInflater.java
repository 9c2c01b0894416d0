// Stand-in for appcompat's SupportMenuInflater (the part this app calls).
package modes;

import android.content.Context;
import android.view.MenuInflater;

/** Inflates an action mode's menu resources; the framework inflater does the work. */
public class ModeMenuInflater extends MenuInflater {
    public ModeMenuInflater(Context context) {
        super(context);
    }
}
