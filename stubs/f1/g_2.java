// Stand-in for the Play Billing library's one-time purchase offer details.
package f1;

import org.json.JSONObject;

public final class g_2 {
    /** The offer token a purchase of this offer must carry. */
    public final String b;

    public g_2(JSONObject offer) {
        this.b = offer.optString("offerIdToken");
    }
}
