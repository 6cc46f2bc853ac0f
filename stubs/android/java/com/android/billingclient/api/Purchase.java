package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's Purchase: one owned product with its order id, token and
 * time (epoch milliseconds).
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final String sku;
    private final String type;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String sku, String type, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** A stand-in purchase is made only once paid, so it is always PURCHASED. */
    public int getPurchaseState() {
        // Play Billing can also report a pending purchase, but this class never does.
        return PurchaseState.PURCHASED;
    }
}
