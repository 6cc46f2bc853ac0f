/*
 * Does the same bridging as PayCallback but also carries a feature name. onSuccess casts the
 * result to Boolean and forwards it to PayGate.handleFuncResult, so the feature check continues
 * after the unlock stage.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import app.callback.Callback;

public final class PayCallbackWithFunc implements Callback {
    public final PayGate payGate;

    public final Callback callback;
    public final Activity activity;
    public final String funcName;

    public PayCallbackWithFunc(PayGate payGate, Callback callback, Activity activity, String funcName) {
        this.payGate = payGate;
        this.callback = callback;
        this.activity = activity;
        this.funcName = funcName;
    }

    @Override
    public final void onSuccess(Object result) {
        PayGate.handleFuncResult(payGate, callback, activity, funcName, (Boolean) result);

    }
}
