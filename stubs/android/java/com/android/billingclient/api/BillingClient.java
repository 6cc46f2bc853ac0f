package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient, over a store kept in this process. The store
 * lists no products and nobody has paid: a purchase flow ends as cancelled by the user and no
 * purchase is owned. Only a test adds a product (addProductForTest) or pays for one
 * (purchaseForTest); that purchase is then owned and told to every connected client's listener.
 * Every answer comes on the main thread.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    /**
     * Clients are never removed, since this class has no endConnection, so every client that ever
     * connected keeps getting purchase updates.
     */
    private static final List<BillingClient> connected = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases are required.");
            }
            return new BillingClient(listener);
        }
    }

    /** Test hook: the store lists a product of the given type at the given formatted price. */
    public static void addProductForTest(String sku, String type, String price) {
        products.put(sku, new SkuDetails(sku, type, price));
    }

    /**
     * Test hook: pays for a listed product. The purchase is owned from now on and told to every
     * connected client's listener.
     */
    public static Purchase purchaseForTest(String sku) {
        SkuDetails details = products.get(sku);
        if (details == null) {
            throw new IllegalArgumentException("The store does not list " + sku);
        }
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), sku, details.getType(),
                UUID.randomUUID().toString(), System.currentTimeMillis());
        purchases.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        for (BillingClient client : new ArrayList<>(connected)) {
            post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        }
        return purchase;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (!connected.contains(this)) {
            connected.add(this);
        }
        // Setup always succeeds here, and onBillingServiceDisconnected is never called, whereas
        // the real client reports a lost service connection.
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /** Answers with the listed products among those asked for, of the asked type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Opens the purchase flow for a listed product. Nobody pays here, so the flow ends as cancelled
     * by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity is not used.
        if (params.skuDetails == null || !products.containsKey(params.skuDetails.getSku())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "The store does not list this product.");
        }
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not paid."), null));
        return result(BillingResponseCode.OK, "");
    }

    /** Answers with the owned purchases of the given type. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getType().equals(skuType)) {
                owned.add(purchase);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }
}
