/*
 * Handles the account deletion result. On success it notifies the caller's stored callback with
 * null if one is set, shows a confirmation tip and closes the screen. On error it only shows the
 * error.
 */
package com.priratra.globallibs.ui.activities;

import app.callback.DownloadCallback;

import app.dialogs.ToastUtils;

import strings.StringRes;

class DeleteAccountCallback implements DownloadCallback<Boolean> {

    final DeleteAccountActivity activity;

    DeleteAccountCallback(DeleteAccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Boolean result) {
        if (DeleteAccountActivity.resultCallback != null) {
            DeleteAccountActivity.resultCallback.onResult(null);
        }
        activity.tip(StringRes.accountDeleted);
        activity.finish();
    }

    @Override
    public void onError(Object error) {
        ToastUtils.showError(error);
    }
}
