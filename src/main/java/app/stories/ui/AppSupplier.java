package app.stories.ui;

import java.util.function.Supplier;

public final class AppSupplier implements Supplier {
    public final int mode;
    public final StoriesListFragment host;

    public AppSupplier(StoriesListFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    // Mode 0 supplies the store link of this app, any other mode a share payload.
    @Override
    public final Object get() {
        int currentMode = this.mode;
        StoriesListFragment host = this.host;
        switch (currentMode) {
            case 0:
                // Built from the host activity's package name, so the link matches the installed
                // app.
                return "https://play.google.com/store/apps/details?id=" + host.getActivity().getPackageName();
            default:
                return new StoryDialogs(host);
        }
    }
}
