/*
 * Declares a purchase service: init takes the subscription, upgrade and lifetime product ids.
 * Products and prices are then queried and purchases started from an activity. Results arrive
 * through LiveData or, for queries and restores, through download callbacks.
 */
package com.priratra.globallibs.base;

import model.OrderRecord;

import app.callback.DownloadCallback;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface PaymentManager {

    void init(Application app, String[] subIds, String[] subUpgradeIds, String[] lifetimeIds);

    void queryProducts(DownloadCallback<List<OrderRecord>> callback);
    LiveData<OrderRecord> getPurchaseResult();
    LiveData<String> getPrice(String pid);
    LiveData<String> getPrices(String[] pids);

    void purchase(Activity activity, String productId, String productType);

    void restorePurchases(DownloadCallback<List<OrderRecord>> callback);
}
