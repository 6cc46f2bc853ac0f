/*
 * Reports the outcome of a complaint submission to ComplaintActivity. Success shows a tip and
 * closes the screen; an error is shown as a toast and the screen stays open.
 */
package com.priratra.globallibs.ui.activities;

import app.callback.DownloadCallback;

import app.dialogs.ToastUtils;

import strings.StringRes;

class ReportCallback implements DownloadCallback<Boolean> {

    final ComplaintActivity activity;

    ReportCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean result) {
        activity.tip(StringRes.reportSubmitted);
        activity.finish();
    }

    @Override
    public void onError(Object error) {
        ToastUtils.showResultWithContext(activity, error);
    }
}
