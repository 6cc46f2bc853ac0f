/*
 * Carries the app, the result callback, the activity and the retry count across the asynchronous
 * consent check. It then hands them, with the consent answer, to
 * AdApplication.waitForAdShownStatic.
 */
package com.priratra.enlibs;

import android.app.Activity;

import app.callback.Callback;

/**
 * Answer of the consent check in waitForAdShow: goes on to wait for the app open ad and show it
 * on the activity.
 */
final class ActivityAdCallback implements Callback<Boolean> {
    final AdApplication app;
    final Callback<Object> callback;
    final Activity activity;
    final int retryTimes;

    ActivityAdCallback(AdApplication app, Callback<Object> callback, Activity activity, int retryTimes) {
        this.app = app;
        this.callback = callback;
        this.activity = activity;
        this.retryTimes = retryTimes;
    }

    @Override
    public void onSuccess(Boolean canRequestAds) {
        // The Boolean answer is passed on unchanged; what a false value leads to is decided in
        // waitForAdShownStatic.
        AdApplication.waitForAdShownStatic(app, callback, activity, retryTimes, canRequestAds);
    }
}
