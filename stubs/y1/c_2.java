// Stand-in for Glide's NoTransition (the part this app calls).
package y1;

/** b is the factory of "no transition", the default of com.bumptech.glide.TransitionOptions. */
public final class c_2 implements f_2 {
    public static final c_2 b = new c_2();

    private c_2() {
    }
}
