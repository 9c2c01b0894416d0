/*
 * Hosts the app's screens in one fragment container. onCreate sets the layout, blocks screenshots
 * through the secure window flag, fills the shared sound-effect URIs and adds the story list
 * fragment. openStory adds a story fragment on top and records it on the back stack. handleBack
 * can reset the list first and then pops the top back stack entry. The list is added without a
 * back stack entry, so pops only remove fragments added through openStory.
 */
package com.mellelor.storiesforkids.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.PopBackStackState;

import com.mellelor.storiesforkids.rs.R;

import app.dispatch.CompatActivity;
import app.dispatch.CompatDelegate;
import app.dispatch.SerialExecutor;

import app.story.StoryItem;

import app.stories.ui.StoriesListFragment;

import story.StoryFragment;

import widgets.VectorTintResources;

import app.support.SoundEffects;

public final class MainActivity extends CompatActivity {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public MainActivity() {
        super();
        SerialExecutor executor = CompatDelegate.serialExecutor;
        VectorTintResources.vectorsEnabled = true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // super receives null rather than the saved bundle, so saved fragment state is not
        // restored, and onCreate adds a fresh list fragment each time it runs.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // FLAG_SECURE
        getWindow().setFlags(8192, 8192);
        Context applicationContext = getApplicationContext();
        if (applicationContext != null) {
            // Each URI names a resource of this package by its numeric id. SoundEffects keeps the
            // URIs in static fields, and they stay unset if the application context is null.
            SoundEffects.clickUri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131755011");
            SoundEffects.bookUri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131755010");
            SoundEffects.pageFlipUri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131755012");
        }
        FragmentManager manager = mFragments.getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(manager);
        transaction.mEnterAnim = R.anim.fade_in;
        transaction.mExitAnim = R.anim.fade_out;
        transaction.mPopEnterAnim = 0;
        transaction.mPopExitAnim = 0;
        // Command 1 adds the fragment. The list gets the tag "story_list_fragment" and no back
        // stack entry, so back presses cannot remove it.
        transaction.doAddOp(R.id.fragment_placeholder, new StoriesListFragment(), "story_list_fragment", 1);
        transaction.commitInternal(true);
    }

    public final void handleBack(boolean resetList) {
        FragmentController fragments = this.mFragments;
        if (resetList) {
            // Assumes the fragment store is non-empty, because get(0) throws on an empty list. The
            // instanceof check skips the reset when the first fragment is not the list.
            Fragment fragment = fragments.getSupportFragmentManager().mFragmentStore.getFragments().get(0);
            if (fragment != null && (fragment instanceof StoriesListFragment)) {
                StoriesListFragment listFragment = (StoriesListFragment) fragment;
                listFragment.resetState();
                listFragment.setState(3, null);
            }
        }
        if (!fragments.getSupportFragmentManager().isStateSaved()) {
            FragmentManager manager = fragments.getSupportFragmentManager();
            // While state is not saved, the pop is queued on the manager and runs later; otherwise
            // popBackStackImmediate runs at once.
            manager.enqueueAction(new PopBackStackState(manager, -1, 0), false);
        } else {
            fragments.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public final void openStory(StoryItem story) {
        FragmentManager manager = mFragments.getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(manager);
        transaction.mEnterAnim = R.anim.slide_down;
        transaction.mExitAnim = R.anim.fade_out;
        transaction.mPopEnterAnim = 0;
        transaction.mPopExitAnim = 0;
        // The tag joins a fixed prefix with the story id, so each opened story gets its own tag,
        // and the same string names its back stack entry.
        transaction.doAddOp(R.id.fragment_placeholder, new StoryFragment(story), "story_fragment_".concat(story.getId()), 1);
        String tag = "story_fragment_".concat(story.getId());
        // A transaction that forbids the back stack fails here, before anything is committed.
        if (!transaction.mAllowAddToBackStack) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.mAddToBackStack = true;
        transaction.mName = tag;
        transaction.commitInternal(true);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // FLAG_LAYOUT_NO_LIMITS
            window.addFlags(512);
        }
    }
}
