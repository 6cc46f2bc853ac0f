/*
 * Polls for a completed purchase. resetAndQuery refreshes the user and checks VIP status, retrying
 * after one second on the main thread until VIP appears or the retries run out. It then reports
 * the result and, if paid, sends orderId to ServerApi.onPayComplete.
 */
package com.priratra.globallibs.business;

import app.callback.DownloadCallback;

import app.core.AppHelper;

public class PurchaseStatusChecker {
    private static PurchaseStatusChecker instance;

    public String orderId;
    /**
     * Incremented before each refresh. With maxRetries 3, polling stops once retryCount reaches 4,
     * which means four refreshes in total when VIP never appears.
     */
    int retryCount = 0;
    final int maxRetries = 3;

    public static PurchaseStatusChecker getInstance() {
        if (instance == null) {
            instance = new PurchaseStatusChecker();
        }
        return instance;
    }

    private void retryQuery(DownloadCallback<Boolean> callback) {
        queryPurchase(callback);
    }

    void queryPurchase(DownloadCallback<Boolean> callback) {
        retryCount++;
        // A failed refresh still goes on to the VIP check rather than ending the poll.
        LoginManager.getInstance().refreshUser(new DownloadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                checkPurchaseWithRetry(callback);
            }

            @Override
            public void onError(Object error) {
                checkPurchaseWithRetry(callback);
            }
        });
    }

    void checkPurchaseWithRetry(DownloadCallback<Boolean> callback) {
        Boolean paid = LoginManager.getInstance().isVip();
        if (paid || retryCount > maxRetries) {
            if (paid) {
                ServerApi.getInstance().onPayComplete(orderId);
            }
            callback.onSuccess(paid);
        } else {
            AppHelper.runOnMainDelayed(1000, () -> retryQuery(callback));
        }
    }

    /**
     * Resetting the counter is needed for a full retry budget; every poll shares this one field.
     */
    public void resetAndQuery(DownloadCallback<Boolean> callback) {
        retryCount = 0;
        queryPurchase(callback);
    }

}
