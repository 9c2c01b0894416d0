// Stand-in for the Play Billing library's BillingResult (the part this app calls).
package f1;

/** One billing answer: the response code {@code b} (0 = OK) and its debug message {@code c}. */
public final class f_2 {
    public final int b;
    public final String c;

    public f_2(int b, String c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public String toString() {
        // Unlike BillingResult, prints the bare code number.
        return "code " + b + ": " + c;
    }
}
