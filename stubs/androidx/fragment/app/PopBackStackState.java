// Stand-in for androidx.fragment's pop-back-stack operation (the part this app calls).
package androidx.fragment.app;

/** Pops the top back stack entry (the app queues it with id -1 and no flags, the only form it uses). */
public final class PopBackStackState implements Runnable {
    private final FragmentManager manager;

    public PopBackStackState(FragmentManager manager, int id, int flags) {
        // id and flags are ignored here, unlike androidx.
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.popBackStack();
    }
}
