/*
 * Stand-in for Play Billing's Purchase (shrunk names), which is not served here: one paid purchase
 * of a SKU, with its token and whether it has been acknowledged.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String sku;
    final String skuType;
    final String token;
    boolean acknowledged;

    Purchase(String sku, String skuType, String token) {
        this.sku = sku;
        this.skuType = skuType;
        this.token = token;
    }

    /** The purchase state: 1 purchased, 2 pending. Only paid purchases are made here. */
    public int b() {
        // Fixed at 1 in this stub; Play Billing's Purchase reports its real state, which may also
        // be pending.
        return 1;
    }

    /** The purchase token. */
    public String c() {
        return token;
    }

    /** The SKU bought. */
    public String e() {
        return sku;
    }

    /** Whether the purchase has been acknowledged. */
    public boolean f() {
        return acknowledged;
    }

    /** Stand-in for Purchase.PurchasesResult: the answer to a query of owned purchases. */
    public static class a_2 {
        private final int responseCode;
        private final List<Purchase> purchases;

        a_2(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        /** The purchases owned. */
        public List<Purchase> b() {
            return purchases;
        }

        /** The response code. */
        public int c() {
            return responseCode;
        }
    }
}
