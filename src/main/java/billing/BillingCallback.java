package billing;

import java.util.Set;

/** What BillingManager tells its listener (StoriesListFragment). */
public interface BillingCallback {
    /** The owned regions changed. */
    void applyPurchases(Set purchasesSet);

    /** A purchase failed with this billing response code (4 = item unavailable). */
    void showPurchaseError(int errorCode);
}
