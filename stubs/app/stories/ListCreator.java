// Stand-in for Glide's pool list factory (the part this app calls).
package app.stories;

public interface ListCreator {
    /** A new, empty list. */
    Object createList();
}
