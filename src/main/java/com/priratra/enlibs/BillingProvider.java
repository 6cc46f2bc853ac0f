/*
 * init stores the product ids, builds the client once and connects. When setup succeeds, it sends
 * two parallel store queries that fill products and post each price, then reads the owned
 * purchases. Owned-purchase reads walk the product types one after another and end by updating
 * vipToken, filtered by the ids last given to getPrices. purchase only works for a product already
 * in products, and the store reports the flow's outcome to onPurchasesUpdated.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.priratra.globallibs.base.PaymentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.DownloadCallback;
import app.core.AppHelper;
import config.SkuStatus;
import events.ReportService;
import model.OrderRecord;

/**
 * Google Play billing behind PaymentManager. init connects to the store, reads the products'
 * prices and the owned purchases. A completed purchase comes out as a new order, and the purchase
 * token of an owned product is the VIP token (getPrices). Buying a product the store did not list
 * posts SkuStatus.SKUS_ERR (event 20003).
 */
public class BillingProvider implements PaymentManager, PurchasesUpdatedListener {
    /**
     * Built on the first init and reused by later ones; it is null before init, which purchase and
     * queryOwned check.
     */
    private BillingClient client;
    /**
     * Start empty rather than null, so queryProductDetails can test the length directly.
     */
    private String[] subIds = new String[0];
    private String[] inAppIds = new String[0];
    /**
     * Product ids whose purchase may supply the VIP token; null, the start value, lets any owned
     * purchase supply it.
     */
    private String[] tokenIds;
    /**
     * Listings by product id, filled only from successful store queries; purchase can buy only
     * what is here.
     */
    private final Map<String, SkuDetails> products = new HashMap<>();
    /**
     * One LiveData per product id, created on first ask, so a screen can observe a price before
     * the store answers.
     */
    private final Map<String, MutableLiveData<String>> prices = new HashMap<>();
    /**
     * Gets one value per paid purchase; an observer that is not active while several arrive sees
     * only the last one.
     */
    private final MutableLiveData<OrderRecord> purchaseResult = new MutableLiveData<>();
    /**
     * Never cleared, so it keeps an earlier token when later reads find no matching purchase.
     */
    private final MutableLiveData<String> vipToken = new MutableLiveData<>();

    /**
     * Subscriptions are subIds and subUpgradeIds; lifetimeIds are one-time products.
     */
    @Override
    public void init(Application app, String[] subIds, String[] subUpgradeIds, String[] lifetimeIds) {
        // Either array may be null, because concat skips a null part; inAppIds becomes the
        // lifetime ids or an empty array.
        this.subIds = concat(subIds, subUpgradeIds);
        this.inAppIds = concat(lifetimeIds, null);
        // A repeated init keeps the first client and its listener but starts the connection again.
        if (client == null) {
            client = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On failure nothing is queried, so products stays empty and every purchase posts
                // SKUS_ERR.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    AppHelper.logErrorMsg("billing setup failed: %s", billingResult.getDebugMessage());
                    return;
                }
                // The field is named through BillingProvider.this because init's subIds parameter
                // shadows it here and holds only the raw ids, without the upgrade ids.
                queryProductDetails(BillingClient.SkuType.SUBS, BillingProvider.this.subIds);
                queryProductDetails(BillingClient.SkuType.INAPP, inAppIds);
                // The owned purchases give the VIP token.
                restorePurchases(orders -> {
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppHelper.logDebug("billing service disconnected");
            }
        });
    }

    /**
     * For example, ["a"] and ["b","c"] give ["a","b","c"], and two nulls give an empty array.
     */
    private static String[] concat(String[] first, String[] second) {
        List<String> ids = new ArrayList<>();
        if (first != null) {
            ids.addAll(Arrays.asList(first));
        }
        if (second != null) {
            ids.addAll(Arrays.asList(second));
        }
        return ids.toArray(new String[0]);
    }

    private void queryProductDetails(String type, String[] ids) {
        if (ids.length == 0) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(ids))
                .setType(type)
                .build();
        client.querySkuDetailsAsync(params, (billingResult, detailsList) -> {
            // A failed or null answer leaves earlier listings in place and posts no price.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
                AppHelper.logErrorMsg("billing product query failed: %s", billingResult.getDebugMessage());
                return;
            }
            // Ids the store did not list get no entry, so their price LiveData never gets a value
            // and purchase refuses them.
            for (SkuDetails details : detailsList) {
                products.put(details.getSku(), details);
                priceOf(details.getSku()).setValue(details.getPrice());
            }
        });
    }

    /**
     * Returns the same object for every call with one id, so getPrice and the listing callback
     * meet in it.
     */
    private MutableLiveData<String> priceOf(String pid) {
        MutableLiveData<String> price = prices.get(pid);
        if (price == null) {
            price = new MutableLiveData<>();
            prices.put(pid, price);
        }
        return price;
    }

    /**
     * Owned subscriptions as order records.
     */
    @Override
    public void queryProducts(DownloadCallback<List<OrderRecord>> callback) {
        // Reads subscriptions only, and along the way also refreshes vipToken from them.
        queryOwned(new String[]{BillingClient.SkuType.SUBS}, 0, new ArrayList<>(), callback);
    }

    @Override
    public LiveData<OrderRecord> getPurchaseResult() {
        return purchaseResult;
    }

    /**
     * The product's formatted price, once the store has listed it.
     */
    @Override
    public LiveData<String> getPrice(String pid) {
        return priceOf(pid);
    }

    /**
     * The purchase token of an owned purchase of one of pids (of any product when pids is null):
     * the VIP token.
     */
    @Override
    public LiveData<String> getPrices(String[] pids) {
        // The filter takes effect at the next owned-purchase read or completed purchase. Each call
        // replaces the last filter, and every caller gets the same vipToken.
        tokenIds = pids;
        return vipToken;
    }

    /**
     * productType may be null: the store's listing tells the type.
     */
    @Override
    public void purchase(Activity activity, String productId, String productType) {
        SkuDetails details = products.get(productId);
        if (client == null || details == null) {
            // 商品信息获取失败
            ReportService.getInstance().post(20003, SkuStatus.SKUS_ERR);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // An OK result only means the flow started; its outcome arrives later in
        // onPurchasesUpdated.
        BillingResult result = client.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            ReportService.getInstance().post(20003, SkuStatus.SKUS_ERR);
        }
    }

    /**
     * Owned subscriptions and one-time products as order records.
     */
    @Override
    public void restorePurchases(DownloadCallback<List<OrderRecord>> callback) {
        queryOwned(new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}, 0,
                new ArrayList<>(), callback);
    }

    /**
     * Collects the paid purchases of types[index] and of the types after it into owned, then
     * refreshes the VIP token from them and answers callback.
     */
    private void queryOwned(String[] types, int index, List<Purchase> owned,
                            DownloadCallback<List<OrderRecord>> callback) {
        // No client means init never ran, so the callback gets an error with a null value.
        if (client == null) {
            callback.onError(null);
            return;
        }
        // With types SUBS then INAPP, index 0 and index 1 each query one type, and index 2 lands
        // here. The token is updated before the callback runs, so the callback already sees the
        // new vipToken.
        if (index == types.length) {
            updateVipToken(owned);
            callback.onSuccess(toOrders(owned));
            return;
        }
        client.queryPurchasesAsync(types[index], (billingResult, purchases) -> {
            // A failed type stops the chain: later types are not read, vipToken is left as it was,
            // and the callback gets the response code.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onError(billingResult.getResponseCode());
                return;
            }
            for (Purchase purchase : purchases) {
                // Pending purchases are left out, so only paid ones become orders or give a token.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.add(purchase);
                }
            }
            queryOwned(types, index + 1, owned, callback);
        });
    }

    private static List<OrderRecord> toOrders(List<Purchase> purchases) {
        List<OrderRecord> orders = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Each record takes only the first product id of its purchase.
            orders.add(new OrderRecord(purchase.getOrderId(), purchase.getSkus().get(0),
                    purchase.getPurchaseToken(), purchase.getPurchaseTime()));
        }
        return orders;
    }

    private void updateVipToken(List<Purchase> owned) {
        for (Purchase purchase : owned) {
            // The first matching purchase in list order wins. For example, filter ["a"] over owned
            // "b" then "a" gives the token of "a"; with no match, vipToken is not changed.
            if (tokenIds == null || Arrays.asList(tokenIds).contains(purchase.getSkus().get(0))) {
                vipToken.setValue(purchase.getPurchaseToken());
                return;
            }
        }
    }

    /**
     * A paid purchase becomes a new order and the VIP token; a cancelled or failed flow ends here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled, failed and empty outcomes end here with a debug log; purchaseResult gets
        // nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            AppHelper.logDebug("purchase ended: " + billingResult.getResponseCode());
            return;
        }
        List<Purchase> paid = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                paid.add(purchase);
            }
        }
        for (OrderRecord order : toOrders(paid)) {
            purchaseResult.setValue(order);
        }
        // Only the new purchases are checked, so the token changes only when one of them matches
        // the filter.
        updateVipToken(paid);
    }
}
