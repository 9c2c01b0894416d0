package story;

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
        // A true flag means VISIBLE (0) and false means GONE (8), so a hidden view gives up its
        // layout space.
        detailFragment.audioView.setVisibility(this.audioVisible ? 0 : 8);
        detailFragment.menuView.setVisibility(this.menuVisible ? 0 : 8);
    }
}
