/*
 * Replays one synthetic touch event on the host fragment's story list: mode 0 sends action 2
 * (ACTION_MOVE), any other mode action 1 (ACTION_UP). Both place the event at x = startOffset +
 * endOffset, y = 1, and nothing happens when storyList is null.
 */
package app.stories.ui;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TouchDispatcher implements Runnable {
    public final float endOffset;
    public final StoriesListFragment host;
    public final int mode;
    public final float startOffset;

    public TouchDispatcher(StoriesListFragment host, float startOffset, float endOffset, int mode) {
        this.mode = mode;
        this.host = host;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        float end = this.endOffset;
        float start = this.startOffset;
        StoriesListFragment host = this.host;
        switch (currentMode) {
            case 0:
                // Simulated drag move on the story list.
                int moveState = StoriesListFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(host, "this$0");
                RecyclerView recyclerView = host.storyList;
                if (recyclerView != null) {
                    // Down time is now+55 and event time now+100, metastate 0; offsets 200 and 50
                    // give x = 250.
                    recyclerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis() + 55, System.currentTimeMillis() + 100, 2, start + end, 1.0f, 0));
                    return;
                }
                return;
            default:
                // Simulated drag release on the story list.
                int releaseState = StoriesListFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(host, "this$0");
                RecyclerView listView = host.storyList;
                if (listView != null) {
                    // Times now+105 and now+150 come after those of a move run at the same moment,
                    // so a release following a move carries later timestamps.
                    listView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis() + 105, System.currentTimeMillis() + 150, 1, start + end, 1.0f, 0));
                    return;
                }
                return;
        }
    }
}
