/*
 * Receives a downloaded FAQ text and dismisses the loading dialog in either case. On success it
 * shows the text in a content dialog with the tapped entry's title; on error it shows nothing
 * else.
 */
package com.priratra.globallibs.ui.activities;

import app.callback.DownloadCallback;

import app.dialogs.ContentDialog;
import app.dialogs.LoadingDialog;

class FaqCallback implements DownloadCallback<String> {

    final CustomerServiceActivity activity;
    final String title;

    FaqCallback(CustomerServiceActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialog.dismissLoading();
        ContentDialog.newInstance(title, result).showIfNotShowing(activity);
    }

    @Override
    public void onError(Object error) {
        LoadingDialog.dismissLoading();
    }
}
