/*
 * Shows one story as pages in a RegularViewPager. onCreateView inflates the layout, and
 * onViewCreated finds the views, wires the listeners, sets the menu labels and icons from
 * AppSettings, hides the pager and menu, and starts a background FileTask. onDataFetched then
 * receives the page list, installs the adapter and posts a PagerRunnable that reveals the pager on
 * item 1. Page changes go to StoryPageListener and touches go to StoryTouchListener. Both write
 * shared fields such as currentPage, touchDownX/Y and lastTapTime, and both queue work through the
 * single main-thread handler. onPause and onResume pause and restart the audio, and onDestroy
 * cancels queued work, releases the players and starts a cache-clearing task.
 */
package story;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.CacheClearTask;
import app.storage.DataHandler;
import app.storage.FileTask;
import app.storage.LocalFiles;
import app.storage.PageHost;
import app.storage.ScrollHost;
import app.storage.StoryDataHost;
import app.stories.ui.TaggedClickListener;
import app.story.StoryItem;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.views.RegularViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StoryFragment extends Fragment implements StoryDataHost, ScrollHost, PageHost, DataHandler {
    /**
     * Added to the pager's page-change listeners in onViewCreated. Because it is created once in
     * the constructor, its sound counter survives view re-creation.
     */
    public final StoryPageListener pageListener;
    public Animation slideUpAnim;
    public RegularViewPager pager;
    public View topMenu;
    public TextView audioButton;
    public TextView subtitleButton;
    public StoryAdapter pagesAdapter;
    /**
     * Number of story pages, set in onDataFetched. Pager positions 1 through pageCount are pages,
     * and any other position makes StoryPageListener leave the story.
     */
    public int pageCount;
    /**
     * Time in ms of the last accepted edge tap. StoryTouchListener ignores an edge tap that comes
     * within 600 ms of it.
     */
    public long lastTapTime;
    public final TaggedClickListener clickListener;
    /**
     * Only the id of the StoryItem is kept. It is passed to the adapter, the FileTask and each
     * LocalFileWriteTask.
     */
    public final String storyId;
    /**
     * Stays -1 until StoryPageListener records the first selected position. StoryActionRunnable
     * steps from this value.
     */
    public int currentPage = -1;
    /**
     * Resolved on the first getHandler call. MainHandlerProvider makes a new main-looper Handler
     * each time it is called, but the lazy keeps only the first one.
     */
    public final kotlin.Lazy handlerProvider;
    /**
     * Kind 0 selects the StoryFragment branch of StoryTouchListener.
     */
    public final StoryTouchListener touchListener;
    /**
     * Page audio player. The fragment's own accesses take the fragment's monitor.
     */
    public MediaPlayer mediaPlayer;
    public Animation slideDownAnim;
    /**
     * Starts at 120, but every up event replaces it with a quarter of
     * AppSettings.imageHolderHeight.
     */
    public int swipeThreshold;
    /**
     * Set on each down event and compared with the up event's position to measure the drag.
     */
    public float touchDownY;
    public float touchDownX;
    /**
     * Ensures the delayed show of the menu on item 1 runs only once per created view.
     * onViewCreated resets it.
     */
    public boolean audioStarted;
    /**
     * Passed as kind 0 to both StoryTouchListener and PagerRunnable.
     */
    public static final int ZERO_VALUE = 0;


    public StoryFragment(final StoryItem storyPreview) {
        this.swipeThreshold = 120;
        // Creating the handler lazily means no Handler exists until the first delayed action or
        // cancel.
        this.handlerProvider = kotlin.LazyKt.lazy(MainHandlerProvider.INSTANCE::get);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyPreview, "storyPreview");
        this.storyId = storyPreview.getId();
        this.pageListener = new StoryPageListener(this);
        this.touchListener = new StoryTouchListener(ZERO_VALUE, this);
        this.clickListener = new TaggedClickListener(1, this);
    }

    public final Handler getHandler() {
        // All delayed actions go through this handler, so onDestroy() can cancel them in one call.
        return (Handler) this.handlerProvider.getValue();
    }

    public final void hideMenu() {
        final View topMenu = this.topMenu;
        if (topMenu != null) {
            // Only a visible menu is hidden; a GONE menu, as set in onViewCreated, stays untouched.
            if (topMenu.getVisibility() == 0) {
                // The field is read again before each call. The local copy is used only for the
                // visibility check.
                View topMenu2 = this.topMenu;
                if (topMenu2 != null) {
                    // INVISIBLE keeps the menu's layout space while the slide-up animation plays
                    // on it.
                    topMenu2.setVisibility(View.INVISIBLE);
                }
                View topMenu3 = this.topMenu;
                if (topMenu3 != null) {
                    topMenu3.startAnimation(this.slideUpAnim);
                }
            }
        }
    }

    /**
     * pageCount is set before the adapter is built, so the page bounds used by StoryPageListener
     * are in place before any page can be selected.
     */
    public final void onDataFetched(final List pagesList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pagesList, "pagesList");
        Log.d("StoryFragment", "onStoryDataFetched " + pagesList.size());
        this.pageCount = pagesList.size();
        this.pagesAdapter = new StoryAdapter(this, this.storyId, pagesList);
        final story.CurlPageTransformer pageTransformer = new story.CurlPageTransformer();
        final RegularViewPager pager = this.pager;
        if (pager != null) {
            pager.setAdapter(this.pagesAdapter);
            pager.setPageTransformer(pageTransformer);
            // Swiping starts off, so page turns come from edge taps, which StoryTouchListener
            // posts as StoryActionRunnable kinds 0 and 1.
            pager.setSwipeable(false);
            // Posted rather than run inline, so showing the pager and jumping to item 1 happen on
            // the main thread after the adapter and transformer are installed.
            this.getHandler().post(new PagerRunnable(pager, ZERO_VALUE));
        }
    }

    public final void showMenu() {
        final View topMenu = this.topMenu;
        // The menu is shown whenever it is not VISIBLE, which covers both GONE from onViewCreated
        // and INVISIBLE from hideMenu. With a null menu, both null-checked calls below are
        // skipped.
        if (topMenu == null || topMenu.getVisibility() != 0) {
            View topMenu2 = this.topMenu;
            if (topMenu2 != null) {
                topMenu2.setVisibility(View.VISIBLE);
            }
            View topMenu3 = this.topMenu;
            if (topMenu3 != null) {
                topMenu3.startAnimation(this.slideDownAnim);
            }
        }
    }

    @Override
    public final void onResume() {
        // Sets mCalled, the flag the fragment machinery checks after each lifecycle callback,
        // instead of calling the super method.
        super.mCalled = true;
        synchronized (this) {
            final MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                // Restarts the page audio that onPause() paused.
                mediaPlayer.start();
            }
        }
    }

    @Override
    public final void onViewCreated(final View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Log.d("StoryFragment", "onViewCreated");
        // Everything below needs an attached activity. Without one the method returns having set
        // up nothing.
        final Context context = this.getActivity();
        if (context != null) {
            final Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                // Reset so that the first arrival at item 1 in this view schedules the menu again.
                this.audioStarted = false;
                this.slideDownAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.slid_down);
                this.slideUpAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.slid_up);
                this.pager = (RegularViewPager)view.findViewById(R.id.story_pager);
                this.topMenu = view.findViewById(R.id.story_top_menu);
                this.audioButton = (TextView)view.findViewById(R.id.story_top_menu_audio);
                this.subtitleButton = (TextView)view.findViewById(R.id.story_top_menu_titles);
                final RegularViewPager pager = this.pager;
                if (pager != null) {
                    // The listener list is created here if it is absent, then the page listener is
                    // added to it directly.
                    if (pager.mOnPageChangeListeners == null) {
                        pager.mOnPageChangeListeners = new ArrayList<>();
                    }
                    pager.mOnPageChangeListeners.add(this.pageListener);
                }
                if (this.audioButton != null) {
                    this.audioButton.setOnClickListener(this.clickListener);
                }
                if (this.subtitleButton != null) {
                    this.subtitleButton.setOnClickListener(this.clickListener);
                }
                // Labels come from the session StringResolver. When there are no settings or no
                // session, each label is set to null text.
                language.StringResolver sessionSL = null;
                final AppSettings appSettings = AppSettings.instance;
                if (appSettings != null) {
                    sessionSL = appSettings.session;
                }
                if (this.audioButton != null) {
                    this.audioButton.setText((sessionSL != null) ? sessionSL.resolve(applicationContext, "btn_menu_audio") : null);
                }
                if (this.subtitleButton != null) {
                    this.subtitleButton.setText((sessionSL != null) ? sessionSL.resolve(applicationContext, "btn_menu_subtitle") : null);
                }
                final TextView homeTV = (TextView)view.findViewById(R.id.story_top_menu_home);
                // Unlike the other views, a missing home view throws here instead of being
                // skipped.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(homeTV, "view.findViewById(R.id.story_top_menu_home)");
                homeTV.setText((sessionSL != null) ? sessionSL.resolve(applicationContext, "btn_menu_home") : null);
                homeTV.setOnClickListener(this.clickListener);
                final RegularViewPager pager2 = this.pager;
                if (pager2 != null) {
                    pager2.setOnTouchListener(this.touchListener);
                }
                // Every touch on main_content is consumed and turned into a click.
                view.findViewById(R.id.main_content).setOnTouchListener(new ClickTouchListener());
                final RegularViewPager pager3 = this.pager;
                if (pager3 != null) {
                    // The pager and menu start GONE. The pager appears only when PagerRunnable
                    // kind 0 runs after onDataFetched.
                    pager3.setVisibility(View.GONE);
                }
                final View topMenu = this.topMenu;
                if (topMenu != null) {
                    topMenu.setVisibility(View.GONE);
                }
                // Despite its name, visibility ends up holding the drawable id of the subtitle
                // icon.
                int visibility = 0;
                int res;
                if (AppSettings.instance != null && AppSettings.instance.audioEnabled) {
                    res = R.drawable.ic_audio;
                }
                else {
                    res = R.drawable.ic_audio_disabled;
                }
                if (this.audioButton != null) {
                    // Only the top drawable slot is set, which places the icon above the label.
                    this.audioButton.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
                }
                if (AppSettings.instance != null && AppSettings.instance.titlesEnabled) {
                    visibility = R.drawable.ic_text;
                }
                else {
                    visibility = R.drawable.ic_text_disabled;
                }
                if (this.subtitleButton != null) {
                    this.subtitleButton.setCompoundDrawablesWithIntrinsicBounds(0, visibility, 0, 0);
                }
                final LocalFiles localFiles = LocalFiles.getInstance();
                // Weak references let the FileTask run on the executor without keeping the context
                // or this fragment alive.
                final WeakReference contextReference = new WeakReference<>(applicationContext);
                final WeakReference hostReference = new WeakReference<>(this);
                final FileTask fileTask = new FileTask(localFiles, contextReference, hostReference, this.storyId, 1);
                ThreadUtils.cachedExecutor.execute(fileTask);
                return;
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.mCalled = true;
        // A null token removes every queued callback and message on the handler, including pending
        // page steps and menu hides that would touch the destroyed views.
        this.getHandler().removeCallbacksAndMessages(null);
        final MediaPlayer player = SoundEffects.player;
        if (player != null) {
            player.reset();
            player.release();
        }
        // The static player is cleared after release so the released instance is no longer
        // reachable through SoundEffects.
        SoundEffects.player = null;
        synchronized (this) {
            final MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        final Context context = this.getActivity();
        if (context != null) {
            final Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                final LocalFiles localFiles = LocalFiles.getInstance();
                final WeakReference contextReference = new WeakReference<>(applicationContext);
                // Clearing runs on the shared cached executor, off the main thread, with only a
                // weak hold on the context.
                final CacheClearTask clearTask = new CacheClearTask(localFiles, contextReference, 2);
                ThreadUtils.cachedExecutor.execute(clearTask);
            }
        }
    }

    @Override
    public final void onPause() {
        super.mCalled = true;
        // The sound-effect player is stopped and reset rather than paused, so it has nothing to
        // resume when the fragment returns.
        final MediaPlayer player = SoundEffects.player;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        synchronized (this) {
            final MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // pause, unlike stop, allows start() in onResume() to resume without preparing again.
                mediaPlayer.pause();
            }
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_story, container, false);
    }
}
