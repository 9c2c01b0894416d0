/*
 * Holds the cover image, the new-story badge and the badge text from one inflated story cover
 * layout. They are looked up once, so StoryListAdapter can rebind them without searching the view
 * again.
 */
package app.stories.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mellelor.storiesforkids.rs.R;

import androidx.recyclerview.widget.RecyclerView;

public final class StoryViewHolder extends RecyclerView.ViewHolder {
    public final View newBadge;
    public final AppCompatImageView cover;
    public final TextView newText;

    public StoryViewHolder(View view) {
        super(view);
        cover = view.findViewById(R.id.story_list_item_cover);
        newBadge = view.findViewById(R.id.story_list_item_new);
        newText = view.findViewById(R.id.story_list_item_new_text);
    }

}
