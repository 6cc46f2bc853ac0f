/*
 * Gates paid actions in two stages. checkUnlock logs in by UUID; through PayCallback it either
 * succeeds at once or shows a paywall and parks the callback and activity in fields. checkFunc
 * runs checkUnlock first; through PayCallbackWithFunc it then requires VIP, or parks a feature
 * callback behind a second paywall. resumeUnlock and resumeFunc later deliver a parked callback on
 * the activity's UI thread if that activity is still alive, and drop it otherwise. Each stage
 * holds one pending callback, and starting a new check clears the previous one.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import app.callback.Callback;

import app.dialogs.ToastUtils;

public class PayGate {
    /**
     * Pending unlock request: set only when the login result was false, and cleared by
     * resumeUnlock or by the next checkUnlock.
     */
    protected Callback<Boolean> unlockCallback;
    protected Activity unlockActivity;

    protected Callback<Boolean> funcCallback;
    /**
     * Feature name whose free-trial quota resolveFuncCallback checks; checkPay leaves it null.
     */
    protected String funcName = null;

    protected Activity funcActivity;

    public static void handleUnlockResult(PayGate payGate, Callback callback, Activity activity, Boolean result) {
        payGate.applyUnlockResult(callback, activity, result);
    }

    public static void handleFuncResult(PayGate payGate, Callback callback, Activity activity, String funcName, Boolean result) {
        payGate.applyFuncResult(callback, activity, funcName, result);
    }

    /**
     * On false the callback is not answered but parked, to be answered later by resumeUnlock.
     */
    private void applyUnlockResult(Callback callback, Activity activity, Boolean result) {
        if (result) {
            callback.onSuccess(Boolean.TRUE);
        } else {
            showPaywall(activity);
            unlockCallback = callback;
            unlockActivity = activity;
        }
    }

    /**
     * In a checkFunc chain, false only arrives through resumeUnlock when the user is still not
     * logged in; the request then ends without answering the callback.
     */
    private void applyFuncResult(Callback callback, Activity activity, String funcName, Boolean result) {
        if (!result) {
            return;
        }
        if (LoginManager.getInstance().isVip()) {
            callback.onSuccess(Boolean.TRUE);
        } else {
            showFuncPaywall(activity);
            this.funcName = funcName;
            funcCallback = callback;
            funcActivity = activity;
        }
    }

    /**
     * Answers a parked unlock callback with the current login state, so a pending feature check
     * continues only if login succeeded in the meantime.
     */
    private static void notifyLoggedIn(Callback callback) {
        callback.onSuccess(LoginManager.getInstance().isLoggedIn());
    }

    /**
     * Takes and clears the pending callback, then checks VIP first, then the free trial, which
     * consumes one use. Example: a non-VIP user with trial uses left for funcName gets recordUse
     * called and TRUE delivered.
     */
    private void resolveFuncCallback() {
        Callback<Boolean> callback = funcCallback;
        funcCallback = null;
        if (LoginManager.getInstance().isVip()) {
            callback.onSuccess(Boolean.TRUE);
        } else if (FreeTrialManager.getInstance().canUse(funcName)) {
            FreeTrialManager.getInstance().recordUse(funcName);
            callback.onSuccess(Boolean.TRUE);
        } else {
            callback.onSuccess(Boolean.FALSE);
        }
    }

    /**
     * Clearing unlockCallback first discards any earlier parked request, so a later resume cannot
     * answer it.
     */
    public void checkUnlock(Activity activity, Callback<Boolean> callback) {
        unlockCallback = null;
        LoginManager.getInstance().loginByUuid(new PayCallback(this, callback, activity));
    }

    public void checkFunc(Activity activity, String funcName, Callback<Boolean> callback) {
        funcCallback = null;
        checkUnlock(activity, new PayCallbackWithFunc(this, callback, activity, funcName));
    }

    public void resumeUnlock() {
        if (unlockCallback == null) {
            return;
        }
        // If the activity is destroyed or finishing, the parked callback is discarded without
        // being called.
        if (unlockActivity != null && !unlockActivity.isDestroyed() && !unlockActivity.isFinishing()) {
            Callback callback = unlockCallback;
            unlockCallback = null;
            unlockActivity.runOnUiThread(() -> notifyLoggedIn(callback));
        } else {
            unlockCallback = null;
        }
    }

    public void resumeFunc() {
        if (funcCallback == null) {
            return;
        }
        if (funcActivity != null && !funcActivity.isDestroyed() && !funcActivity.isFinishing()) {

            // Unlike resumeUnlock, funcCallback is cleared inside resolveFuncCallback on the UI
            // thread, not before posting.
            funcActivity.runOnUiThread(this::resolveFuncCallback);
        } else {
            funcCallback = null;
        }
    }

    /**
     * Passes a null feature name, so the free-trial check runs with null. A false result shows the
     * retry-failed toast before being forwarded; checkFuncPay does the same for a named feature.
     */
    public void checkPay(Activity activity, Callback<Boolean> callback) {
        checkFunc(activity, null, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    ToastUtils.showRetryFailed();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    public void showPaywall(Activity activity) {
        throw null;
    }

    public void showFuncPaywall(Activity activity) {
        throw null;
    }

    public void checkUnlimited(Activity activity, Callback<Boolean> result) {
        // A plain feature check under the fixed name "unlimited_func", with no toast on failure.
        checkFunc(activity, "unlimited_func", result);
    }

    public void checkFuncPay(Activity activity, String funcName, Callback<Boolean> callback) {
        checkFunc(activity, funcName, new Callback<Boolean>() {
            @Override
            public void onError(Object error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    ToastUtils.showRetryFailed();
                }
                callback.onSuccess(result);
            }
        });
    }
}
