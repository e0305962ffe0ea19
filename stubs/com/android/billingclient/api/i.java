/*
 * Stand-in for Play Billing's ConsumeResponseListener (shrunk to i), which is not served here: receives
 * the answer to a consume, with the token consumed.
 */
package com.android.billingclient.api;

public interface i {
    void a(g result, String purchaseToken);
}
