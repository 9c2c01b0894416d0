// Stand-in for the Play Billing library's ProductDetails (the part this app calls).
package f1;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store describes it, read from the store's JSON. */
public final class h_2 {
    public final JSONObject b;
    /** Product id. */
    public final String c;
    /** Product type ("inapp", "subs"). */
    public final String d;
    public final String f;
    public final String g;

    public h_2(String json) throws JSONException {
        this.b = new JSONObject(json);
        // An empty id or type is kept here; ProductDetails throws IllegalArgumentException for
        // either.
        this.c = b.optString("productId");
        this.d = b.optString("type");
        this.f = b.optString("skuDetailsToken");
        this.g = b.optString("serializedDocid");
    }

    /** The one-time purchase offer, or null when the product has none. */
    public g_2 a() {
        JSONObject offer = b.optJSONObject("oneTimePurchaseOfferDetails");
        return offer != null ? new g_2(offer) : null;
    }
}
