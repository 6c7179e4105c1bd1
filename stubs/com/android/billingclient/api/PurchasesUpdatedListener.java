// Stand-in for the Play billing library's PurchasesUpdatedListener; the stand-in store never calls
// it, as it reports no purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
