// Stand-in for androidx.viewpager's ViewPager.OnPageChangeListener (the part this app calls).
package e1;

public interface f_2 {
    /** The scroll state changed: 0 idle, 1 dragging, 2 settling. */
    void a(int state);

    /** The page at position became the current one. */
    void b(int position);
}
