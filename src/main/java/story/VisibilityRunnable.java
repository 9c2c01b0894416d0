package story;

import android.view.View;

public final class VisibilityRunnable implements Runnable {
    public final DetailFragment owner;
    public final boolean audioVisible;
    public final boolean menuVisible;

    public VisibilityRunnable(DetailFragment detailFragment, boolean audioVisible, boolean menuVisible) {
        this.owner = detailFragment;
        this.audioVisible = audioVisible;
        this.menuVisible = menuVisible;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DetailFragment detailFragment = this.owner;
        // A true flag means VISIBLE and false means GONE, so a hidden view gives up its
        // layout space.
        detailFragment.audioView.setVisibility(this.audioVisible ? View.VISIBLE : View.GONE);
        detailFragment.menuView.setVisibility(this.menuVisible ? View.VISIBLE : View.GONE);
    }
}
