/*
 * Stand-in for Play Billing's SkuDetailsParams (shrunk to k), which is not served here: the SKUs
 * to look up and their type.
 */
package com.android.billingclient.api;

import java.util.List;

public class k {
    final List<String> skus;
    final String skuType;

    private k(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static a_2 c() {
        return new a_2();
    }

    /** The builder. */
    public static class a_2 {
        private List<String> skus;
        private String skuType;

        /** Sets the SKUs. */
        public void b(List<String> skus) {
            this.skus = skus;
        }

        /** Sets the SKU type, "inapp" or "subs". */
        public void c(String skuType) {
            this.skuType = skuType;
        }

        public k a() {
            return new k(skus, skuType);
        }
    }
}
