/*
 * Checks a first launch under Robolectric: the started activity's fragment placeholder must
 * already hold the story list view, and a language dialog must then appear before the wait runs
 * out.
 */
package com.mellelor.storiesforkids.ui;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mellelor.storiesforkids.rs.R;

import testing.AppDriver;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstStartShowsStoriesListWithRegionDialog() {
        MainActivity activity = AppDriver.start();
        // The list view is looked up inside the placeholder, so the assertion also fails if the
        // list was attached somewhere else.
        View root = activity.findViewById(R.id.fragment_placeholder);
        assertNotNull(root.findViewById(R.id.story_list_view));
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
    }
}
