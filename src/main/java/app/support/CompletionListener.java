/*
 * MainStepRunnable calls bindTexts for every kind other than 7.
 */
package app.support;

/** Told when the region's settings are loaded, so the screen binds its texts. */
public interface CompletionListener {
    void bindTexts();
}
