/*
 * Created by VipPurchaseFlow.startPurchase to carry the flow, the caller's callback and the
 * activity through checkUnlock. On success the value is cast to Boolean and passed to
 * VipPurchaseFlow.handleVipResult, which continues only on true. Errors go to the shared default
 * handler.
 */
package app.jalvinex;

import android.app.Activity;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class PaywallCallback implements Callback {

    public final VipPurchaseFlow vipPurchaseFlow;
    public final Callback callback;
    public final Activity activity;

    public PaywallCallback(VipPurchaseFlow vipPurchaseFlow, Callback callback, Activity activity) {
        this.vipPurchaseFlow = vipPurchaseFlow;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        VipPurchaseFlow.handleVipResult(this.vipPurchaseFlow, this.callback, this.activity, (Boolean) data);
    }

    @Override
    public void onError(Object err) {
        CallbackDefaults.onError(this, err);
    }
}
