// Stand-in for appcompat's AppCompatActivity (the part this app calls).
package app.dispatch;

import androidx.fragment.app.v_2;

public class CompatActivity extends v_2 {
}
