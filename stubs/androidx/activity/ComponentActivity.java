// Stand-in for androidx.activity's ComponentActivity (the part this app calls): an activity that owns a view model store.
package androidx.activity;

import android.app.Activity;

import java.util.HashMap;

import androidx.lifecycle.ViewModelStoreOwner;

public class ComponentActivity extends Activity implements ViewModelStoreOwner {
    private final HashMap<String, Object> viewModelStore = new HashMap<>();

    /**
     * The map here exists from construction; the androidx class throws if this is called before
     * the activity is attached to its application.
     */
    @Override
    public HashMap<String, Object> getViewModelStore() {
        return viewModelStore;
    }
}
