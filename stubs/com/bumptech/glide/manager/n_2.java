// Stand-in for a Glide manager interface StorySerializer implements; the app calls none of its methods.
package com.bumptech.glide.manager;

public interface n_2 {
}
