// Stand-in for the Play Billing library's PurchasesUpdatedListener (purchase flow outcomes).
package f1;

import java.util.List;

public interface k_2 {
    void f(f_2 result, List purchases);
}
