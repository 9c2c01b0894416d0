/*
 * Maps a store product id to the country code of the stories it unlocks; countryCodes lists the
 * same four codes, an unknown id yields null and a null id fails the parameter check.
 */
package app.story;

import kotlin.jvm.internal.Intrinsics;

public abstract class ProductCountries {
    public static final String[] countryCodes = {"rs", "hr", "uk", "na"};

    public static final String countryForProduct(String str) {
        Intrinsics.checkNotNullParameter(str, "product");
        if (str.equals("unlock.stories")) {
            return "rs";
        }
        if (str.equals("unlock.stories.hr")) {
            return "hr";
        }
        if (str.equals("unlock.stories.uk")) {
            return "uk";
        }
        return str.equals("unlock.stories.na") ? "na" : null;
    }
}
