/*
 * Carries one feedback-with-files request across the upload. When UriUploadManager succeeds,
 * onSuccess passes the stored manager, uploader, params, contact and caller callback to
 * AppActionManager.forward, which builds and sends the feedback text. The result is cast to
 * Boolean, so a non-Boolean result throws ClassCastException. Upload errors are handed to
 * CallbackDefaults rather than to the stored callback.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

import app.callback.CallbackDefaults;

import app.callback.DownloadCallback;

import java.util.HashMap;

public final class ProcessCallback implements Callback {
    public final AppActionManager manager;

    public final UriUploadManager task;

    public final HashMap params;

    public final String contact;

    public final DownloadCallback callback;

    public ProcessCallback(AppActionManager manager, UriUploadManager task, HashMap params, String contact, DownloadCallback callback) {
        this.manager = manager;
        this.task = task;
        this.params = params;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        AppActionManager.forward(this.manager, this.task, this.params, this.contact, this.callback, (Boolean) result);
    }

    @Override
    public void onError(Object err) {
        CallbackDefaults.onError(this, err);
    }
}
