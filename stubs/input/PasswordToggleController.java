// Stand-in for material's password toggle end icon (the part this app calls).
package input;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/** The icon beside a password field that shows or hides it; activated while the text shows. */
public class PasswordToggleController {
    public EditText editText;
    public final View icon;

    public PasswordToggleController(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
    }

    public void refreshIconState() {
        icon.setActivated(editText != null
                && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
