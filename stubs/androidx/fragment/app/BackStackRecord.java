// Stand-in for androidx.fragment's BackStackRecord, a fragment transaction (the part this app calls).
package androidx.fragment.app;

import java.util.ArrayList;

public final class BackStackRecord implements Runnable {
    private final FragmentManager manager;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private boolean committed;
    /** Animation played by the views of the fragments this transaction adds. */
    public int mEnterAnim;
    // Only fragment adds exist here, so the exit and pop animations have nothing to play on.
    public int mExitAnim;
    public int mPopEnterAnim;
    public int mPopExitAnim;
    public boolean mAllowAddToBackStack = true;
    public boolean mAddToBackStack;
    public String mName;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds fragment into the view with containerId, under tag (opcmd 1, the add the app uses). */
    public void doAddOp(int containerId, Fragment fragment, String tag, int opcmd) {
        // Unlike androidx, no check here that a fragment added again keeps its tag and container;
        // androidx throws IllegalStateException on a change.
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
    }

    /** Queues the transaction on the manager, which runs it on the main thread. */
    public void commitInternal(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueueAction(this, allowStateLoss);
    }

    @Override
    public void run() {
        for (Fragment fragment : added) {
            fragment.enterAnim = mEnterAnim;
            manager.addFragment(fragment);
        }
        if (mAddToBackStack) {
            manager.backStack.add(this);
        }
    }

    /** Undoes the transaction: its fragments are removed, the last added first. */
    void pop() {
        for (int i = added.size() - 1; i >= 0; i--) {
            manager.removeFragment(added.get(i));
        }
    }
}
