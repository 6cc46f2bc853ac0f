/*
 * Bridges a login result back into PayGate. When loginByUuid answers, onSuccess casts the result
 * to Boolean and passes it, along with the wrapped callback and activity, to
 * PayGate.handleUnlockResult.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import app.callback.Callback;

public final class PayCallback implements Callback {
    public final PayGate payGate;
    public final Callback callback;
    public final Activity activity;

    public PayCallback(PayGate payGate, Callback callback, Activity activity) {
        this.payGate = payGate;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        PayGate.handleUnlockResult(payGate, callback, activity, (Boolean) result);
    }

}
