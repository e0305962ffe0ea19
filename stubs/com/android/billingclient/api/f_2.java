/*
 * Stand-in for Play Billing's BillingFlowParams (shrunk to f_2), which is not served here: the
 * SkuDetails to buy.
 */
package com.android.billingclient.api;

public class f_2 {
    final SkuDetails skuDetails;

    private f_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a_2 e() {
        return new a_2();
    }

    /** The builder. */
    public static class a_2 {
        private SkuDetails skuDetails;

        /** Sets the SkuDetails to buy. */
        public void b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public f_2 a() {
            // Allows null SkuDetails, where Play Billing's build throws.
            return new f_2(skuDetails);
        }
    }
}
