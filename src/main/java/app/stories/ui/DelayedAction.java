/*
 * Runs a deferred state change on the story list fragment, chosen by the action code given at
 * construction. Every code except 0 ends by moving the fragment to state 3. Codes 2, 3 and 4 reset
 * it first, and unknown codes clear the download progress map instead.
 */
package app.stories.ui;

import android.app.Activity;
import android.content.Context;

import app.support.AppSettings;

public final class DelayedAction implements Runnable {
    public final int action;
    public final StoriesListFragment fragment;

    public DelayedAction(StoriesListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (action) {
            case 0: {
                StoriesListFragment fragment = this.fragment;
                // Code 0 acts only while the fragment is still in state 1 and its activity exists
                // and is not finishing. It then switches to state 2 before initializing
                // AppSettings with the application context and the fragment.
                if (fragment.state == 1) {
                    Activity activity = fragment.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        fragment.setState(2, null);
                        Context context = fragment.getActivity();
                        if (context != null) {
                            Context applicationContext = context.getApplicationContext();
                            AppSettings.init(applicationContext, fragment);
                        }
                    }
                }
                break;
            }
            case 4:
                this.resetAndReload();
                break;
            case 2: {
                StoriesListFragment fragment2 = this.fragment;
                fragment2.resetState();
                fragment2.setState(3, null);
                break;
            }
            case 3: {
                StoriesListFragment fragment3 = this.fragment;
                fragment3.resetState();
                fragment3.setState(3, null);
                break;
            }
            // The default label is written before case 1, but a switch matches by value, so only
            // codes outside 0 to 4 land here.
            default: {
                StoriesListFragment fragment4 = this.fragment;
                fragment4.downloadProgressMap.clear();
                fragment4.setState(3, null);
                break;
            }
            case 1: {
                StoriesListFragment fragment5 = this.fragment;
                fragment5.setState(3, null);
                break;
            }
        }

    }

    private void resetAndReload() {
        StoriesListFragment fragment = this.fragment;
        fragment.resetState();
        fragment.setState(3, null);
    }

}
