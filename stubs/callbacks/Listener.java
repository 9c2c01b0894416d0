// Stand-in for a Glide listener interface StorySerializer implements; the app calls none of its methods.
package callbacks;

public interface Listener {
}
