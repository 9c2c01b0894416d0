// Stand-in for the Glide object StorySerializer's createObject builds (the part this app calls).
package model;

public final class StateHolder {
}
