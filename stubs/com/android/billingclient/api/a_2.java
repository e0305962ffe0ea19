/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams (shrunk to a_2), which is not served here:
 * the token of the purchase to acknowledge.
 */
package com.android.billingclient.api;

public class a_2 {
    final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_3 b() {
        return new a_3();
    }

    /** The builder. */
    public static class a_3 {
        private String purchaseToken;

        /** Sets the purchase token. */
        public void b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public a_2 a() {
            // Allows a null token, where Play Billing's build throws.
            return new a_2(purchaseToken);
        }
    }
}
