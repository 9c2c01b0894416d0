// Stand-in for appcompat's AppCompatActivity (the part this app calls).
package app.dispatch;

import androidx.fragment.app.FragmentActivity;

/**
 * Empty here, unlike AppCompatActivity, which sets up an AppCompatDelegate.
 */
public class CompatActivity extends FragmentActivity {
}
