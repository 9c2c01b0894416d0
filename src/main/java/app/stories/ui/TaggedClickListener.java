/*
 * Routes view clicks, by an integer type, to one of several targets: a two-character keypad field,
 * the story screen's top menu, a date picker, a search box's clear button, an audio controller and
 * a password visibility toggle. The target is stored as Object and cast according to type. The
 * creator must therefore pair each type with the matching class, or the cast throws
 * ClassCastException. Any type outside 0 to 4 falls to the password toggle.
 */
package app.stories.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.storage.LocalFileWriteTask;
import app.storage.LocalFiles;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;
import input.AudioController;
import input.PasswordToggleController;
import input.SearchController;
import story.StoryFragment;

import java.lang.ref.WeakReference;

public final class TaggedClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 4 have their own cases, and every other value
     * uses the default.
     */
    public final int type;
    public final Object target;

    public TaggedClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
        case 0: {
            EditText editText = (EditText) target;
            // The field keeps at most two characters. The back button keeps only the first
            // character, so "73" becomes "7" and "7" becomes "". Any other key appends its label
            // below two characters, so "7" plus "5" gives "75". At two or more characters it
            // shifts, so "73" plus "5" gives "35".
            editText.setText(v.getId() == R.id.purchase_security_btnBack ?
                    (editText.getText().length() < 2 ? "" : String.valueOf(editText.getText().charAt(0))) :
                    (editText.getText().length() < 2 ?
                            String.format("%s%s", editText.getText(), ((TextView) v).getText()) :
                            String.format("%s%s", editText.getText().charAt(1), ((TextView) v).getText())));
        } break;
        case 1: {
            StoryFragment fragment = (StoryFragment) target;
            if (v != null) {
                // getActivity returns null when the fragment is detached, and then nothing
                // happens.
                final MainActivity mainActivity = (MainActivity) fragment.getActivity();
                if (mainActivity != null) {
                    SoundEffects.playPageFlipIfEnabled(mainActivity.getApplicationContext());
                    if (v.getId() == R.id.story_top_menu_home) {
                        // Posted with a 300 ms delay on the fragment's handler, so it runs after
                        // this click handler returns.
                        fragment.getHandler().postDelayed(new app.dispatch.MainStepRunnable(7, mainActivity), 300);
                    } else if (v.getId() == R.id.story_top_menu_audio) {
                        AppSettings currentSettings = AppSettings.instance;
                        if (currentSettings != null) {
                            // The flag is flipped in memory and saved to the package-named
                            // preferences with apply, which writes asynchronously. Without a
                            // settings instance, nothing is toggled.
                            currentSettings.audioEnabled = !currentSettings.audioEnabled;
                            SharedPreferences settings = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(mainActivity.getString(R.string.settings_saved_audio), currentSettings.audioEnabled);
                            editor.apply();
                        }
                        currentSettings = AppSettings.instance;
                        // A missing settings instance shows the disabled icon.
                        int audioIcon = (currentSettings != null && currentSettings.audioEnabled) ? R.drawable.ic_audio : R.drawable.ic_audio_disabled;
                        if (fragment.audioButton != null) {
                            fragment.audioButton.setCompoundDrawablesWithIntrinsicBounds(0, audioIcon, 0, 0);
                        }
                        currentSettings = AppSettings.instance;
                        if (currentSettings != null && currentSettings.audioEnabled) {
                            // load the page audio in the background
                            LocalFiles localFiles = LocalFiles.getInstance();
                            String storyId = fragment.storyId;
                            // The task receives currentPage minus one; for example, page 3 is
                            // passed as 2.
                            int page = fragment.currentPage - 1;
                            WeakReference<Context> contextRef = new WeakReference<>(mainActivity);
                            WeakReference<StoryFragment> fragmentRef = new WeakReference<>(fragment);
                            // mainActivity is still held strongly in this scope, so get() cannot
                            // return null here.
                            Context context = contextRef.get();
                            if (context != null) {
                                LocalFileWriteTask task = new LocalFileWriteTask(localFiles, context, fragmentRef, page, storyId);
                                ThreadUtils.cachedExecutor.execute(task);
                            }
                        } else { // just stop it
                            if (fragment.mediaPlayer != null) {
                                // guard the media player against concurrent access
                                synchronized (fragment) {
                                    // The field is read again inside the lock because code that
                                    // also locks on the fragment may have released and cleared it
                                    // after the outer check.
                                    MediaPlayer mediaPlayerCopy = fragment.mediaPlayer;
                                    if (mediaPlayerCopy != null) {
                                        // stop is called only while the player is playing. reset
                                        // and release then free it, and clearing the field keeps
                                        // later callers from using a released player.
                                        if (mediaPlayerCopy.isPlaying()) {
                                            mediaPlayerCopy.stop();
                                        }
                                        mediaPlayerCopy.reset();
                                        mediaPlayerCopy.release();
                                        fragment.mediaPlayer = null;
                                    }
                                }
                            }
                        }
                    } else if (v.getId() == R.id.story_top_menu_titles) {
                        AppSettings currentSettings = AppSettings.instance;
                        if (currentSettings != null) {
                            // Uses the same toggle-and-save steps as audio, under the titles
                            // preference key.
                            currentSettings.titlesEnabled = !currentSettings.titlesEnabled;
                            SharedPreferences settings = mainActivity.getSharedPreferences(mainActivity.getPackageName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(mainActivity.getString(R.string.settings_saved_titles), currentSettings.titlesEnabled);
                            editor.apply();
                        }
                        currentSettings = AppSettings.instance;
                        int titleIcon = (currentSettings != null && currentSettings.titlesEnabled) ? R.drawable.ic_text : R.drawable.ic_text_disabled;
                        if (fragment.subtitleButton != null) {
                            fragment.subtitleButton.setCompoundDrawablesWithIntrinsicBounds(0, titleIcon, 0, 0);
                        }
                        if (fragment.pagesAdapter != null) {
                            // Notifies the pages adapter after the titles flag changes.
                            fragment.pagesAdapter.notifyDataChanged();
                        }
                    }
                }
            }
        } break;
        case 2: {
            MaterialDatePicker fragment = (MaterialDatePicker) target;
            fragment.getDateSelector();
            throw null;
        }
        case 3: {
            SearchController controller = (SearchController) target;
            // Clears the search text in place and then refreshes the icon. Without an edit text,
            // nothing happens.
            if (controller.editText != null) {
                if (controller.editText.getText() != null) {
                    controller.editText.getText().clear();
                }
                controller.refreshIconState();
            }
        } break;
        case 4: {
            AudioController controller = (AudioController) target;
            controller.toggle();
        } break;
        default: {
            PasswordToggleController controller = (PasswordToggleController) target;
            if (controller.editText != null) {
                // The selection end is saved and set again after the transformation changes, so
                // switching between hidden and plain text keeps the cursor in place. -1 means
                // there is no selection, and then nothing is restored.
                int cursor = controller.editText.getSelectionEnd();
                // A PasswordTransformationMethod means the text is hidden, so setting null shows
                // it. Any other method, including none, switches the text to hidden.
                if (controller.editText != null && controller.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    controller.editText.setTransformationMethod(null); // display to user
                } else {
                    controller.editText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // hide from user
                }
                if (cursor >= 0) {
                    controller.editText.setSelection(cursor);
                }
                controller.refreshIconState();
            }
        }
        }
    }
}
