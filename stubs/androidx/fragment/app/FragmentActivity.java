// Stand-in for androidx.fragment's FragmentActivity (the part this app calls).
package androidx.fragment.app;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    public final FragmentController mFragments = new FragmentController(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.getSupportFragmentManager().dispatch(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.getSupportFragmentManager().dispatch(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments resume here in onResume, while androidx's FragmentActivity resumes them later,
        // from onPostResume.
        mFragments.getSupportFragmentManager().dispatch(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.getSupportFragmentManager().dispatch(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.getSupportFragmentManager().stateSaved = true;
    }

    @Override
    protected void onStop() {
        FragmentManager manager = mFragments.getSupportFragmentManager();
        manager.dispatch(FragmentManager.CREATED);
        manager.stateSaved = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.getSupportFragmentManager().dispatch(0);
        super.onDestroy();
    }

    /** Back pops the fragment back stack; with nothing to pop the activity handles it. */
    @Override
    public void onBackPressed() {
        if (!mFragments.getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
