/*
 * Places and curls each pager page by its offset: a page within one width is held over the current
 * slot and given the offset as its curl factor, and any other page is reset.
 */
package story;

import android.view.View;

import curl.Curlable;

/** The story pager's page transformer: it turns pages with a page curl. */
public final class CurlPageTransformer {
    /**
     * position is the page's offset from the current one in page widths. A page within one width
     * of the centre is held in place and curled by its offset, so the leaving page folds away and
     * the next one shows beside the fold; pages further away are left flat where they are.
     */
    public final void transformPage(View page, float position) {
        // The bounds are strict, so a page at exactly ±1 counts as far and is reset flat.
        boolean near = position > -1.0f && position < 1.0f;
        // For example, position 0.5 on a 400px page gives -200px.
        page.setTranslationX(near ? -position * page.getWidth() : 0.0f);
        if (page instanceof Curlable) {
            ((Curlable) page).setCurlFactor(near ? position : 0.0f);
        }
    }
}
