/*
 * Holds the app, the result callback and the retry count until the consent check answers. It then
 * passes them, with that answer, to AdApplication.waitForAdLoadedStatic; no activity is kept here.
 */
package com.priratra.enlibs;

import app.callback.Callback;

/**
 * Answer of the consent check in loadAndWaitAd: goes on to wait for the app open ad to load.
 */
final class AdLoadCallback implements Callback<Boolean> {
    final AdApplication app;
    final Callback<Object> callback;
    final int retryTimes;

    AdLoadCallback(AdApplication app, Callback<Object> callback, int retryTimes) {
        this.app = app;
        this.callback = callback;
        this.retryTimes = retryTimes;
    }

    @Override
    public void onSuccess(Boolean canRequestAds) {
        AdApplication.waitForAdLoadedStatic(app, callback, retryTimes, canRequestAds);
    }
}
