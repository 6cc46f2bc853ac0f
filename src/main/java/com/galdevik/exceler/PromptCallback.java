/*
 * Handles the confirm prompt that VipCenterActivity shows after a purchase success. Confirming
 * opens the login dialog, whose success comes back through PromptCallbackAdapter and
 * dispatchGoBack to leave the VIP screen on the UI thread. Cancelling leaves the screen at once.
 */
package com.galdevik.exceler;

import app.callback.CallbackDefaults;
import app.callback.ResultCallback;

import app.dialogs.LoginDialog;

class PromptCallback implements ResultCallback {
    final VipCenterActivity activity;

    PromptCallback(VipCenterActivity target) {
        this.activity = target;
    }

    private void goBack() {
        activity.onBackPressed();
    }

    /**
     * Posts goBack through runUI so that onBackPressed runs on the UI thread; the param is not
     * used.
     */
    private void goBackOnUi(Object param) {
        activity.runUI(this::goBack);
    }

    @Override
    public void onConfirm() {
        LoginDialog.showLogin(activity).setCallback(new PromptCallbackAdapter(this));
    }

    @Override
    public void onError(Object param) {
        CallbackDefaults.onError(this, param);
    }

    @Override
    public void onCancel() {
        activity.onBackPressed();
    }

    public static void dispatchGoBack(PromptCallback target, Object param) {
        target.goBackOnUi(param);
    }
}
