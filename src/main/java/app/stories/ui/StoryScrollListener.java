/*
 * Runs on every scroll event. It maps the centred child's adapter position to a story index with
 * getRealPosition, and to the middle copy with getInfinitePosition.
 */
package app.stories.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.story.StoryItem;

/**
 * Follows the carousel: the title of the story nearest the middle of the list goes into the
 * fragment's storyTitle, and when that story is more than two rounds of the list away from the
 * middle copy, the carousel moves to the same story in the middle copy, keeping its place on
 * screen, so it can be scrolled either way without end.
 */
public final class StoryScrollListener extends RecyclerView.OnScrollListener {
    public final StoriesListFragment fragment;

    public StoryScrollListener(StoriesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StoryListAdapter adapter = fragment.storyAdapter;
        // Without an adapter or stories there is nothing to centre or title.
        if (adapter == null || adapter.stories.isEmpty()) {
            return;
        }
        // The list scrolls sideways, so the centred item is the child whose middle is nearest the
        // list's middle.
        View centred = null;
        // For example, a 1080-wide list gives middle 540; a child spanning 400 to 700 has middle
        // 550, a distance of 10.
        int middle = recyclerView.getWidth() / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // On equal distances the earlier child stays the centred one.
            if (centred == null || Math.abs((child.getLeft() + child.getRight()) / 2 - middle) < Math.abs((centred.getLeft() + centred.getRight()) / 2 - middle)) {
                centred = child;
            }
        }
        // getChildAdapterPosition returns -1 for a child with no adapter position; such a scroll
        // is ignored.
        int position = centred != null ? recyclerView.getChildAdapterPosition(centred) : -1;
        if (position < 0) {
            return;
        }
        // The adapter position is folded to an index into stories before the lookup.
        StoryItem story = (StoryItem) adapter.stories.get(adapter.getRealPosition(position));
        TextView title = fragment.storyTitle;
        if (title != null && story != null) {
            title.setText(story.title);
        }
        int target = adapter.getInfinitePosition(position);
        // For example, with 5 stories the jump happens only when the position is more than 10 away
        // from its middle-copy twin.
        if (Math.abs(target - position) > adapter.stories.size() * 2 && fragment.layoutManager != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centred.getLayoutParams();
            // The offset is the child's current left edge minus its margin and the list padding,
            // so after the jump the same story sits at the same place on screen.
            fragment.layoutManager.scrollToPositionWithOffset(target, centred.getLeft() - params.leftMargin - recyclerView.getPaddingLeft());
        }
    }
}
