/*
 * Stand-in for Play Billing's PurchasesUpdatedListener (shrunk to j), which is not served here: receives
 * the outcome of a billing flow; purchases is null unless the result is OK.
 */
package com.android.billingclient.api;

import java.util.List;

public interface j {
    void a(g result, List<Purchase> purchases);
}
