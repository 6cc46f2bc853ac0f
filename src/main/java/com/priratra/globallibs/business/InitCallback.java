/*
 * Adapter for LoginManager.waitForInit in non-subscription mode: on success it calls
 * SubscriptionManager.onSubscribed on its owner, which runs refresh with the stored SKUs, and
 * errors go to CallbackDefaults.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

import app.callback.CallbackDefaults;

public final class InitCallback implements Callback {
    public final SubscriptionManager owner;

    public InitCallback(SubscriptionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        SubscriptionManager.onSubscribed(this.owner, result);
    }

    @Override
    public void onError(Object err) {
        CallbackDefaults.onError(this, err);
    }
}
