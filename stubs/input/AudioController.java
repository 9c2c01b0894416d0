// Stand-in for material's TextInputLayout end icon the app names AudioController (the part this app calls).
package input;

import android.content.Context;
import android.media.AudioManager;

/** The icon that turns the sound (music stream) off and on again. */
public class AudioController {
    public final AudioManager audioManager;

    public AudioController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void toggle() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, 0);
    }
}
