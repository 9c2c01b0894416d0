// Stand-in for androidx.fragment's FragmentController (the part this app calls).
package androidx.fragment.app;

public final class FragmentController {
    private final FragmentManager manager;

    FragmentController(FragmentActivity activity) {
        manager = new FragmentManager(activity);
    }

    public FragmentManager getSupportFragmentManager() {
        return manager;
    }
}
