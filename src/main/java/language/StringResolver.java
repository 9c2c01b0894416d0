/*
 * Gives one region its title picture, its icon and its texts. The constructor picks the two
 * pictures once, and resolve finds a text by building a resource name from the key and the region
 * code at run time.
 */
package language;

import android.content.Context;

import com.mellelor.storiesforkids.rs.R;

/**
 * The texts and pictures of one region (rs, hr, uk, na). A text key is looked up as the string
 * resource named key_region, e.g. "dialog_ok" in region "hr" is R.string.dialog_ok_hr.
 */
public final class StringResolver {
    public final String value;
    public final int titleImageRes;
    public final int iconRes;

    public StringResolver(String region) {
        value = region;
        // Any region other than hr, uk or na gets the rs pictures, and that includes an unknown
        // code; value still keeps the code as given, so text lookups use it unchanged.
        switch (region) {
            case "hr":
                titleImageRes = R.drawable.title_hr;
                iconRes = R.drawable.ic_region_hr;
                break;
            case "uk":
                titleImageRes = R.drawable.title_uk;
                iconRes = R.drawable.ic_region_uk;
                break;
            case "na":
                titleImageRes = R.drawable.title_na;
                iconRes = R.drawable.ic_region_na;
                break;
            default:
                titleImageRes = R.drawable.title_rs;
                iconRes = R.drawable.ic_region_rs;
                break;
        }
    }

    /** The text of key in this region's language; a key with no text there is returned as is. */
    public String resolve(Context context, String key) {
        // getIdentifier returns 0 when no string resource has that name, and that is how a missing
        // translation is found; because the lookup is by name, a renamed resource is only noticed
        // here, at run time.
        int id = context.getResources().getIdentifier(key + "_" + value, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }
}
