package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails: a product the store lists, with its type and
 * formatted price.
 */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    /**
     * The real SkuDetails is built from the store's JSON; this one takes its fields directly.
     */
    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
