/*
 * Reports a finished cleanup as a short Snackbar on the stories list. When asked to, it posts a
 * DelayedAction on the fragment's view one second later.
 */
package app.stories.ui;

import android.view.View;

import com.mellelor.storiesforkids.rs.R;
import language.StringResolver;
import com.google.android.material.snackbar.Snackbar;

public final class CleanupResultNotifier {
    public final StoryDialogs dialog;
    public final StringResolver item;
    public final boolean scrollBack;

    public CleanupResultNotifier(StoryDialogs dialog, StringResolver item, boolean scrollBack) {
        this.dialog = dialog;
        this.item = item;
        this.scrollBack = scrollBack;
    }

    public final void showResult(Float totalFreedSizeInMb) {
        final String message = String.format(item.resolve(dialog.context, "dialog_cleanup_success_message"), StoryDialogs.formatTwoDecimals(totalFreedSizeInMb));
        final StoriesListFragment fragment = dialog.fragment;
        View view = fragment.mView;
        if (view != null) {
            // -1 is Snackbar.LENGTH_SHORT. Nothing is shown when the fragment has no view.
            Snackbar.make(view.findViewById(R.id.story_list_main), message, -1).show();
            if (scrollBack) {
                // scrollBack is true when the current item's region was among the cleaned regions,
                // as RegionFilterListener computes it.
                fragment.requireView().postDelayed(new DelayedAction(fragment, 4), 1000);
            }
        }
    }
}
