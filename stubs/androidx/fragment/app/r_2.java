// Stand-in for androidx.fragment's Fragment (the part this app calls).
package androidx.fragment.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class r_2 {
    /** The host activity while the fragment is added, else null. */
    v_2 host;
    int containerId;
    String tag;
    int enterAnim;
    boolean resumed;
    /** The fragment's view, null until created and after it is removed. */
    public View G;
    /** Set by every lifecycle call of this class; the manager checks subclasses called through. */
    public boolean E;
    /** Set once the fragment is being removed from its activity. */
    public boolean B;

    public final v_2 i() {
        return host;
    }

    public final Context k() {
        return host;
    }

    public final v_2 I() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final View K() {
        if (G == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return G;
    }

    /** onCreateView: the manager adds the returned view to the fragment's container. */
    public View u(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onViewCreated. */
    public void E(View view) {
    }

    /** onResume. */
    public void A() {
        E = true;
    }

    /** onPause. */
    public void z() {
        E = true;
    }

    /** onDestroy. */
    public void w() {
        E = true;
    }
}
