/*
 * Stand-in for Play Billing's SkuDetails, which is not served here: the SKU and its type.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String skuType;

    SkuDetails(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }
}
