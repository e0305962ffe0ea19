/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (shrunk to b_2), which is not served here: receives
 * the answer to an acknowledge.
 */
package com.android.billingclient.api;

public interface b_2 {
    void a(g result);
}
