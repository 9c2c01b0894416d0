// Stand-in for the Play Billing library's PurchasesResponseListener (answer to a purchases query).
package f1;

import java.util.List;

public interface j_2 {
    void g(f_2 result, List purchases);
}
