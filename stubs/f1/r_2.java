// Stand-in for the Play Billing library's table of billing results (the part this app calls).
package f1;

/**
 * The results the client answers with. Codes are Play Billing's response codes: 0 OK,
 * -1 service disconnected, -2 feature not supported, -3 service timeout, 3 billing unavailable,
 * 5 developer error.
 */
public final class r_2 {
    public static final f_2 OK = new f_2(0, "");
    public static final f_2 e = new f_2(5, "Invalid product type.");
    public static final f_2 f = new f_2(-2, "Client does not support extra params.");
    public static final f_2 j = new f_2(-1, "Service connection is disconnected.");
    public static final f_2 k = new f_2(-3, "Timeout communicating with service.");
    public static final f_2 l = new f_2(-2, "Client does not support subscriptions.");
    public static final f_2 m = new f_2(-2, "Client does not support multi-item purchases.");
    public static final f_2 n = new f_2(-2, "Client does not support offer id tokens.");
    public static final f_2 o = new f_2(-2, "Client does not support ProductDetails.");
    public static final f_2 q = new f_2(5, "Purchases updated listener is not set.");
    public static final f_2 ALREADY_CONNECTING = new f_2(5, "Client is already in the process of connecting to billing service.");
    public static final f_2 SERVICE_UNAVAILABLE = new f_2(3, "Billing service unavailable on device.");
    public static final f_2 CLIENT_CLOSED = new f_2(5, "Client is already closed and can't be reused.");
    public static final f_2 EMPTY_TOKEN = new f_2(5, "Invalid purchase token.");
    public static final f_2 UNSUPPORTED = new f_2(-2, "Client does not support acknowledging purchases.");

    /** The result for a response code the billing service sent, with its debug message. */
    public static f_2 a(String debugMessage, int responseCode) {
        return new f_2(responseCode, debugMessage);
    }
}
