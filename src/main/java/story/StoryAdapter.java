/*
 * Feeds the story pager with DetailFragments and maps pager positions to story pages, with a blank
 * page at each end. All the adds made during one pager update go into a single BackStackRecord:
 * instantiateItem opens it lazily and finishUpdate commits it. Removals go to the fragment manager
 * straight away, not through that record.
 */
package story;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.pager.PagerAdapter;
import app.story.StoryPreviewData;

import java.util.List;

/**
 * The story pager's fragment adapter: one DetailFragment per story page, plus a blank lead-in page
 * before them and a lead-out page after them, which lead back to the list. Pages are added to and
 * removed from the host activity's fragment manager, so the pager only keeps the ones it shows.
 */
public final class StoryAdapter extends PagerAdapter {
    public final StoryFragment story;
    public final String storyId;
    public final List pages;
    /** The number of story pages; the pager shows count + 2 items. */
    public final int count;
    private BackStackRecord transaction;

    public StoryAdapter(StoryFragment story, String storyId, List pages) {
        this.story = story;
        this.storyId = storyId;
        this.pages = pages;
        // count is taken once here, so a later change to pages is not reflected in the pager's
        // item count.
        this.count = pages.size();
    }

    private FragmentManager manager() {
        // requireActivity throws if the story fragment has no activity, so this is only called
        // while it has one.
        return story.requireActivity().mFragments.getSupportFragmentManager();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container's id goes into both the add operation and the fragment tag, so a pager
        // without an id cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /** Adds the page for position (item 0 and item count + 1 are the blank lead pages). */
    public Fragment instantiateItem(ViewGroup container, int position) {
        // With count 2, position 1 maps to pages[0], position 2 to pages[1], and positions 0 and 3
        // get a null page.
        StoryPreviewData page = position > 0 && position <= count ? (StoryPreviewData) pages.get(position - 1) : null;
        DetailFragment fragment = new DetailFragment(storyId, page);
        if (transaction == null) {
            transaction = new BackStackRecord(manager());
        }
        // The tag has the form "android:switcher:<container id>:<position>", so each page is
        // tagged by the slot it fills.
        transaction.doAddOp(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position, 1);
        return fragment;
    }

    @Override
    public void destroyItem(int position, Fragment item) {
        // Without a host activity the pages have already gone with its fragments.
        if (story.getActivity() != null) {
            manager().remove(item);
        }
    }

    @Override
    public void finishUpdate() {
        if (transaction != null) {
            transaction.commitInternal(true);
            // The record is cleared so the next update opens a new one instead of committing this
            // one twice.
            transaction = null;
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // The pages keep no state of their own: they are built again from the story archive.
    }
}
