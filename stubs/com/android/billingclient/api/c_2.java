/*
 * Stand-in for Play Billing's BillingClient (shrunk to c_2), which is not served here: billing is
 * not rebuilt. It connects at once and answers synchronously. Nothing is paid unless a test calls
 * addPaidPurchase: a billing flow is then canceled by the user and no purchases are owned.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    /** Purchases owned by the account, of both types. */
    private static final List<Purchase> owned = new ArrayList<>();
    /**
     * Owned purchases that the next billing flow for their SKU reports as bought, until a query
     * of owned purchases has reported them.
     */
    private static final List<Purchase> unbilled = new ArrayList<>();
    private static int tokenCount;

    private final j purchasesListener;
    private boolean ready;

    private c_2(j purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored in this stub; Play Billing's builder keeps it to bind the billing
     * service.
     */
    public static a_2 e(Context context) {
        return new a_2();
    }

    /**
     * Test control: the account owns a paid purchase of this SKU, and the next billing flow for
     * the SKU reports it as bought unless a query of owned purchases reports it first.
     */
    public static Purchase addPaidPurchase(String sku, String skuType) {
        Purchase purchase = new Purchase(sku, skuType, "token-" + sku + "-" + (++tokenCount));
        owned.add(purchase);
        unbilled.add(purchase);
        return purchase;
    }

    /** isReady. */
    public boolean c() {
        return ready;
    }

    /** startConnection: connects at once. */
    public void h(e_2 listener) {
        ready = true;
        listener.a(new g(0, ""));
    }

    /** querySkuDetailsAsync: one SkuDetails for each SKU asked. */
    public void g(k params, l listener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.skuType));
        }
        listener.a(new g(0, ""), list);
    }

    /** launchBillingFlow: reports an unbilled purchase of the SKU, otherwise USER_CANCELED. */
    public void d(Activity activity, f_2 params) {
        // The activity is ignored and no purchase screen opens; Play Billing's launchBillingFlow
        // shows one and returns a BillingResult, which this void method does not.
        for (Purchase purchase : unbilled) {
            if (purchase.sku.equals(params.skuDetails.sku)) {
                unbilled.remove(purchase);
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                purchasesListener.a(new g(0, ""), list);
                return;
            }
        }
        purchasesListener.a(new g(1, "User canceled"), null);
    }

    /** consumeAsync: the purchase is no longer owned. */
    public void b(h params, i listener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase == null) {
            listener.a(new g(8, "Item not owned"), params.purchaseToken);
            return;
        }
        owned.remove(purchase);
        unbilled.remove(purchase);
        listener.a(new g(0, ""), params.purchaseToken);
    }

    /** acknowledgePurchase. */
    public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase == null) {
            listener.a(new g(8, "Item not owned"));
            return;
        }
        purchase.acknowledged = true;
        listener.a(new g(0, ""));
    }

    /** queryPurchases: the owned purchases of this type, which no billing flow reports after. */
    public Purchase.a_2 f(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.skuType.equals(skuType)) {
                list.add(purchase);
            }
        }
        unbilled.removeAll(list);
        return new Purchase.a_2(0, list);
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.token.equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** The builder. */
    public static class a_2 {
        private j purchasesListener;

        /** enablePendingPurchases. Pending purchases are never made here. */
        public void b() {
        }

        /** Sets the purchases-updated listener. */
        public void c(j purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        public c_2 a() {
            // No check that a listener was set, where Play Billing's build throws without one.
            return new c_2(purchasesListener);
        }
    }
}
