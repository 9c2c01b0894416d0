// Stand-in for a Glide callback interface StorySerializer implements; the app calls none of its methods.
package callbacks;

public interface Callback {
}
