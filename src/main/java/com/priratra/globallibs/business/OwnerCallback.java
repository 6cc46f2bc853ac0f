/*
 * Adapter for LoginManager.waitForLogin in subscription mode: on success it calls
 * SubscriptionManager.onPurchased on its owner, which refreshes billing with the stored SKUs, and
 * errors go to CallbackDefaults.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

import app.callback.CallbackDefaults;

public final class OwnerCallback implements Callback {
    public final SubscriptionManager owner;

    public OwnerCallback(SubscriptionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        SubscriptionManager.onPurchased(this.owner, result);
    }

    @Override
    public void onError(Object err) {
        CallbackDefaults.onError(this, err);
    }
}
