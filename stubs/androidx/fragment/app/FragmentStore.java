// Stand-in for androidx.fragment's fragment store (the part this app calls).
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public final class FragmentStore {
    final ArrayList<Fragment> added = new ArrayList<>();

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        // Returns the live list, where androidx returns a copy.
        return added;
    }
}
