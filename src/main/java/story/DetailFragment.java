/*
 * Shows one story page inside the pager. onViewCreated first sizes the picture holder from
 * AppSettings, then fills the upper and lower subtitles from the page data, then starts a
 * background task that fetches the page image. showPreview decodes the fetched bytes and hands the
 * bitmap to onPageLoaded, which ends the loading state. Both of these use views found in
 * onViewCreated, so they must not run before it.
 */
package story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.FragmentHost;
import app.storage.LocalFiles;
import app.storage.PageFetchTask;
import app.story.StoryPreviewData;
import app.support.AppSettings;
import app.support.ThreadUtils;

import com.mellelor.storiesforkids.rs.R;

import java.lang.ref.WeakReference;

/**
 * One page of the story pager: the page image, fetched from the story archive in the background,
 * with the page's subtitles above and below it while subtitles are on. A page without data is a
 * blank lead page.
 */
public final class DetailFragment extends Fragment implements FragmentHost {
    public final String storyId;
    public final StoryPreviewData page;
    public ImageView imageView;
    public View progressView;
    public View audioView;
    public View menuView;

    /**
     * page is null for the blank lead pages; storyId names the story archive that the page is read
     * from.
     */
    public DetailFragment(String storyId, StoryPreviewData page) {
        this.storyId = storyId;
        this.page = page;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_story_page, container, false);
    }

    @Override
    public final void onViewCreated(View view) {
        imageView = view.findViewById(R.id.story_page_image);
        progressView = view.findViewById(R.id.story_page_progress);
        audioView = view.findViewById(R.id.story_page_audio);
        menuView = view.findViewById(R.id.story_page_menu);
        AppSettings settings = AppSettings.instance;
        // With no settings, or with a width of 0, the holder keeps the size set in the layout.
        if (settings != null && settings.imageHolderWidth > 0) {
            // The picture keeps the 4:3 holder that the settings fitted into the screen.
            View holder = view.findViewById(R.id.story_page_holder);
            holder.getLayoutParams().width = settings.imageHolderWidth;
            holder.getLayoutParams().height = settings.imageHolderHeight;
        }
        Context context = getActivity();
        // For a lead page, or a fragment with no activity, the spinner is hidden and nothing is
        // fetched, so onPageLoaded is never reached for it.
        if (page == null || context == null) {
            progressView.setVisibility(View.GONE);
            return;
        }
        if (settings != null && settings.titlesEnabled) {
            // Up: colour width, background marginLeft, size aspectRatio, padding ids; down: colour
            // height, background marginTop, size scale, padding counts.
            bindSubtitle(view.findViewById(R.id.story_page_text_up), page.name, page.width, page.marginLeft, page.aspectRatio, page.ids, settings);
            bindSubtitle(view.findViewById(R.id.story_page_text_down), page.url, page.height, page.marginTop, page.scale, page.counts, settings);
        }
        // The task holds the fragment and the application context weakly, so a page that leaves
        // the pager can be collected while its read is still running; both the pager's storyId and
        // the page's own storyId are passed.
        PageFetchTask task = new PageFetchTask(LocalFiles.getInstance(), new WeakReference<>(context.getApplicationContext()), new WeakReference<>(this), storyId, page.storyId, page);
        // The read runs on the shared cached executor, off the main thread.
        ThreadUtils.cachedExecutor.execute(task);
    }

    /** The subtitle in its colours; size is a factor of the settings' subtitle size, padding [horizontal, vertical] is added to theirs. */
    private static void bindSubtitle(TextView view, String text, int color, int background, float size, int[] padding, AppSettings settings) {
        // An empty or null text leaves the view as the layout set it, so that subtitle stays
        // unshown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundColor(background);
        // For example, a subtitle size of 40px with a size factor of 1.5 gives 60px text.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.subTitleSize * size);
        int base = (int) settings.subTitlePadding;
        // padding must hold at least two entries. With a base of 8 and padding {4, 2}, the left
        // and right padding are 12 and the top and bottom padding are 10.
        view.setPadding(base + padding[0], base + padding[1], base + padding[0], base + padding[1]);
        view.setVisibility(View.VISIBLE);
    }

    /** The fetched page: its image bytes, if any were read, are shown. */
    public final void showPreview(StoryPreviewData data) {
        byte[] bytes = data.imageBytes;
        // decodeByteArray returns null for bytes it cannot decode, so a broken image also leaves
        // the page blank.
        onPageLoaded(bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null);
    }

    /** Ends the loading state; a null bitmap (nothing could be read) leaves the page blank. */
    public final void onPageLoaded(Bitmap bitmap) {
        // mView is the fragment's view; it is null once that view has been destroyed.
        if (mView == null) {
            // The page was removed while its image was being read.
            return;
        }
        progressView.setVisibility(View.GONE);
        imageView.setImageBitmap(bitmap);
    }
}
