package app.stories.ui;

import app.collections.AbstractSupplier;
import app.functions.Supplier;

public final class AppSupplier extends AbstractSupplier implements Supplier {
    public final int mode;
    public final StoriesFragment host;

    public AppSupplier(StoriesFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    // Mode 0 supplies the store link of this app, any other mode a share payload.
    @Override
    public final Object get() {
        int currentMode = this.mode;
        StoriesFragment host = this.host;
        switch (currentMode) {
            case 0:
                // Built from the host activity's package name, so the link matches the installed
                // app.
                return "https://play.google.com/store/apps/details?id=" + host.getHostActivity().getPackageName();
            default:
                return new SharePayload(host);
        }
    }
}
