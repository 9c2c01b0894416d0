// Stand-in for androidx.fragment's Fragment (the part this app calls).
package androidx.fragment.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The host activity while the fragment is added, else null. */
    FragmentActivity host;
    int containerId;
    String tag;
    int enterAnim;
    boolean resumed;
    /** The fragment's view, null until created and after it is removed. */
    public View mView;
    /** Set by every lifecycle call of this class; the manager checks subclasses called through. */
    public boolean mCalled;
    /** Set once the fragment is being removed from its activity. */
    public boolean mRemoving;

    public final FragmentActivity getActivity() {
        return host;
    }

    public final Context getContext() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return mView;
    }

    /** The manager adds the returned view to the fragment's container. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Androidx passes a saved state Bundle to onCreateView and onViewCreated; this stub passes
     * none.
     */
    public void onViewCreated(View view) {
    }

    public void onResume() {
        mCalled = true;
    }

    public void onPause() {
        mCalled = true;
    }

    public void onDestroy() {
        mCalled = true;
    }
}
