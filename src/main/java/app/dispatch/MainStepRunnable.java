/*
 * Runs one main-thread step on its untyped target: kind 7 casts the target to MainActivity and
 * calls handleBack(false); every other kind, not only 8, casts it to CompletionListener.
 */
package app.dispatch;

import app.support.CompletionListener;

import com.mellelor.storiesforkids.ui.MainActivity;

/** App steps posted to the main thread: kind 7 goes home from a story, kind 8 tells the listener the settings are loaded. */
public final class MainStepRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MainStepRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            ((MainActivity) target).handleBack(false);
        } else {
            ((CompletionListener) target).bindTexts();
        }
    }
}
