// Stand-in for androidx.fragment's FragmentManager (the part this app calls).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public final class FragmentManager {
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> pending = new ArrayList<>();
    final ArrayList<BackStackRecord> backStack = new ArrayList<>();
    /** The added fragments. */
    public final FragmentStore mFragmentStore = new FragmentStore();
    int state;
    boolean stateSaved;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Whether the activity's state has been saved, after which ops must allow state loss. */
    public boolean isStateSaved() {
        return stateSaved;
    }

    /** Runs the queued ops, then pops the top back stack entry; false when the stack was empty. */
    public boolean popBackStackImmediate() {
        // No state-saved check here, while androidx's popBackStackImmediate throws
        // IllegalStateException once the state is saved.
        execPendingActions();
        return popBackStack();
    }

    /** Queues op to run on the main thread. */
    public void enqueueAction(Runnable op, boolean allowStateLoss) {
        // Only the state-loss check here; androidx also throws when its manager is destroyed or
        // has no host.
        if (!allowStateLoss && stateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        synchronized (pending) {
            pending.add(op);
        }
        handler.post(this::execPendingActions);
    }

    void execPendingActions() {
        while (true) {
            Runnable op;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
                op = pending.remove(0);
            }
            op.run();
        }
    }

    boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).pop();
        return true;
    }

    void addFragment(Fragment fragment) {
        if (mFragmentStore.added.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        mFragmentStore.added.add(fragment);
        fragment.host = activity;
        fragment.mRemoving = false;
        bringUp(fragment);
    }

    /** Queues the removal of an added fragment, after the ops queued before it (pager pages). */
    public void remove(Fragment fragment) {
        enqueueAction(() -> removeFragment(fragment), true);
    }

    void removeFragment(Fragment fragment) {
        fragment.mRemoving = true;
        mFragmentStore.added.remove(fragment);
        if (fragment.resumed) {
            call(fragment, 1);
        }
        View view = fragment.mView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.mView = null;
        call(fragment, 2);
        fragment.host = null;
    }

    /** Brings an added fragment to the manager's state: its view once started, resumed once resumed. */
    private void bringUp(Fragment fragment) {
        if (state >= STARTED && fragment.mView == null) {
            ViewGroup container = activity.findViewById(fragment.containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(fragment.containerId) + " for fragment " + fragment);
            }
            View view = fragment.onCreateView(activity.getLayoutInflater(), container);
            if (view != null) {
                fragment.mView = view;
                container.addView(view);
                if (fragment.enterAnim != 0) {
                    view.startAnimation(AnimationUtils.loadAnimation(activity, fragment.enterAnim));
                }
                fragment.onViewCreated(view);
            }
        }
        if (state >= RESUMED && !fragment.resumed) {
            call(fragment, 0);
        }
    }

    /** Calls onResume (0), onPause (1) or onDestroy (2), checking the fragment called through. */
    private static void call(Fragment fragment, int what) {
        // Only onResume, onPause and onDestroy reach fragments here; androidx also calls onAttach,
        // onCreate, onStart, onStop, onDestroyView and onDetach.
        fragment.mCalled = false;
        if (what == 0) {
            fragment.onResume();
        } else if (what == 1) {
            fragment.onPause();
        } else {
            fragment.onDestroy();
        }
        if (!fragment.mCalled) {
            throw new IllegalStateException("Fragment " + fragment + " did not call through to super");
        }
        fragment.resumed = what == 0;
    }

    /** Moves the manager, and every added fragment with it, to newState. */
    void dispatch(int newState) {
        if (newState >= STARTED) {
            stateSaved = false;
        }
        if (state == RESUMED && newState < RESUMED) {
            for (Fragment fragment : new ArrayList<>(mFragmentStore.added)) {
                if (fragment.resumed) {
                    call(fragment, 1);
                }
            }
        }
        state = newState;
        if (newState == 0) {
            for (Fragment fragment : new ArrayList<>(mFragmentStore.added)) {
                call(fragment, 2);
                fragment.host = null;
            }
            return;
        }
        execPendingActions();
        for (Fragment fragment : new ArrayList<>(mFragmentStore.added)) {
            bringUp(fragment);
        }
    }
}
