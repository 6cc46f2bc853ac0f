/*
 * Lifecycle observer that, when its owner is destroyed, unregisters itself and starts a fresh
 * purchase poll through PurchaseStatusChecker. The poll's result is ignored here, so only what
 * happens inside the checker takes effect.
 */
package com.priratra.globallibs.business;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.core.AppHelper;

import app.callback.DownloadCallback;

class PayMonitorObserver implements DefaultLifecycleObserver {
    @Override
    public void onDestroy(
            @NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);

        // Unregistering here means one registration triggers at most one poll.
        owner.getLifecycle().removeObserver(this);

        AppHelper.logDebug("payObserver onDestroy");
        //验证支付状态
        PurchaseStatusChecker.getInstance().resetAndQuery(new DownloadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onError(Object error) {

            }
        });
    }
}
