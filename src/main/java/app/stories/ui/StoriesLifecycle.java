package app.stories.ui;

/** Marks the stories list screen. */
public interface StoriesLifecycle {
}
