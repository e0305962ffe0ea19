/*
 * Stand-in for Play Billing's BillingClientStateListener (shrunk to e_2), which is not served here:
 * receives the outcome of a connection.
 */
package com.android.billingclient.api;

public interface e_2 {
    /** Setup finished with this result. */
    void a(g result);

    void onBillingServiceDisconnected();
}
