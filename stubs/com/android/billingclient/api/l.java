/*
 * Stand-in for Play Billing's SkuDetailsResponseListener (shrunk to l), which is not served here: receives
 * the answer to a SKU query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g result, List<SkuDetails> skuDetailsList);
}
