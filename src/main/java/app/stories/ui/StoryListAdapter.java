/*
 * Feeds a RecyclerView carousel of story covers from one list, presented as repeated many times.
 * getRealPosition folds adapter positions back onto the list. Each bound cover gets its badge and
 * tint from AppSettings and a StoryItemClickListener carrying the adapter position. Those
 * listeners use the shared handler for delayed actions.
 */
package app.stories.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.mellelor.storiesforkids.rs.R;

import java.util.ArrayList;

import app.story.StoryItem;
import app.support.AppSettings;

public final class StoryListAdapter extends RecyclerView.Adapter {
    /**
     * Fully transparent, leaving covers with access untinted; dimColor is black at alpha 170 of
     * 255, about 67 percent, for covers without access.
     */
    public static final int clearColor = Color.argb(0, 255, 255, 255);
    public static final int dimColor = Color.argb(170, 0, 0, 0);
    public final StoriesListFragment fragment;
    public final ArrayList stories;
    public final Handler handler;
    public final androidx.fragment.app.FragmentActivity activity;
    /**
     * Text set on every badge during binding; it stays empty until assigned elsewhere.
     */
    public String label;

    public StoryListAdapter(StoriesListFragment fragment) {
        this.stories = new ArrayList<>();
        label = "";
        this.fragment = fragment;
        activity = fragment.getActivity();
        // Bound to the looper of the thread that constructs the adapter; click listeners clear it
        // and post to it.
        handler = new Handler();
    }

    // The list is repeated so the carousel appears endless.
    @Override
    public final int getItemCount() {
        // An empty list gives zero items, and 4 stories give 20000.
        return stories.size() * 5000;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_story_cover, parent, false);
        return new StoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoryViewHolder storyViewHolder = (StoryViewHolder) holder;
        StoryItem story = (StoryItem) stories.get(getRealPosition(position));
        // A story with no image URL is not bound, so its holder keeps whatever it last showed.
        if (story != null && !TextUtils.isEmpty(story.imageUrl)) {
            Context context = activity;
            if (context != null) {
                boolean languageEnabled = AppSettings.instance.isLanguageEnabled();
                boolean b = languageEnabled || story.pinned;
                String viewStoryState = "viewed_story_" + story.getId() + "_";
                AppSettings instance2 = AppSettings.instance;
                // A story counts as viewed when pendingKeys holds viewed_story_<id>_<token> for
                // the current language token.
                boolean contains = instance2.pendingKeys.contains(viewStoryState + instance2.getToken());
                storyViewHolder.newText.setText(label);
                View newBadge = storyViewHolder.newBadge;
                // The badge is shown only for a story with access that has not been viewed yet.
                boolean visible = !b || contains;

                int visibility = visible ? View.GONE : View.VISIBLE;
                newBadge.setVisibility(visibility);

                int color = b ? clearColor : dimColor;
                storyViewHolder.cover.setColorFilter(color);

                RequestManager glide = Glide.with(context.getApplicationContext());
                new RequestBuilder(glide.glide, glide, Drawable.class, glide.context).load(story.imageUrl).into(storyViewHolder.cover);

                // The listener receives the raw adapter position, not the list index.
                StoryItemClickListener clickListener = new StoryItemClickListener(this, story, position, storyViewHolder);
                storyViewHolder.cover.setOnClickListener(clickListener);
            }
        }
    }

    public final int getInfinitePosition(int i) {
        ArrayList stories = this.stories;
        // Returns item i's copy in the middle of the repeated range. With 4 stories, middle is
        // 10000, and i = 7 maps to real index 3 and so to 10003.
        int middle = stories.size() * 5000 / 2;
        int target = getRealPosition(i) + middle;
        int distance = i - target;
        return (distance >= 0 ? target - i : distance) > stories.size() * 2 ? target + stories.size() * 2 : target;
    }

    // Maps an adapter position back onto the underlying list.
    public final int getRealPosition(int i) {
        int size = stories.size();
        // For i of at least size this is i modulo size: size 4 and i = 10 give 10 - 2 * 4 = 2.
        // Smaller i, and any i on an empty list, are returned unchanged.
        return i >= size && size > 0 ? i - i / size * size : i;
    }

}
