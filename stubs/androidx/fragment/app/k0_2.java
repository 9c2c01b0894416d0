// Stand-in for androidx.fragment's pop-back-stack operation (the part this app calls).
package androidx.fragment.app;

/** Pops the back stack down to entry id (all above it; with flag 1 that entry too); id -1 pops the top entry. */
public final class k0_2 implements Runnable {
    private final FragmentManager manager;
    private final int id;
    private final int flags;

    public k0_2(FragmentManager manager, int id, int flags) {
        this.manager = manager;
        this.id = id;
        this.flags = flags;
    }

    @Override
    public void run() {
        manager.popBackStack(id, flags);
    }
}
