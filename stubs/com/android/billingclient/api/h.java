/*
 * Stand-in for Play Billing's ConsumeParams (shrunk to h), which is not served here: the token of
 * the purchase to consume.
 */
package com.android.billingclient.api;

public class h {
    final String purchaseToken;

    private h(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 b() {
        return new a_2();
    }

    /** The builder. */
    public static class a_2 {
        private String purchaseToken;

        /** Sets the purchase token. */
        public void b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public h a() {
            // Allows a null token, where Play Billing's build throws.
            return new h(purchaseToken);
        }
    }
}
