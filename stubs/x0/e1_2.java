// Stand-in for androidx.recyclerview's RecyclerView.ViewHolder (the part this app calls).
package x0;

import android.view.View;

/**
 * Holds one item view of a RecyclerView and the adapter position it was last bound to.
 */
public class e1_2 {
    public final View itemView;
    public int position = -1;

    public e1_2(View itemView) {
        this.itemView = itemView;
    }
}
