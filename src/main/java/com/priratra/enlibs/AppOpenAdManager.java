package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;

import app.core.AppHelper;
import app.core.AppInfo;
import app.files.AppUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.appopen.AppOpenAd;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Holds at most one loaded ad. After a dismissal or a failed show, it clears the ad and starts a
 * new load.
 */
public class AppOpenAdManager {
    private AppOpenAd appOpenAd = null;
    private boolean isLoading = false;
    public boolean isShowing = false;
    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private long loadTime = 0;
    private String adUnitId;

    public AppOpenAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private void preloadAd() {
        AppHelper.logDebug("AppOpenAdManager preloadAd");
        // A load is skipped while one is in flight or a fresh ad is held, so at most one request
        // is outstanding. isLoading is set before the request is made.
        if (isLoading || isAdAvailable()) {
            return;
        }
        AppHelper.logDebug("AppOpenAd.load");

        Context context = AppInfo.context;
       isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.loadAd(
                context, adUnitId, request,
                new AppOpenAd.LoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                       appOpenAd = ad;
                       isLoading = false;
                        // loadTime is in milliseconds, which is the unit isWithinHours compares
                        // against.
                        loadTime = (new Date()).getTime();
                        AppHelper.logDebug("AppOpenAd AdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        AppHelper.logDebug("onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Example: hours = 4 gives 14,400,000 ms. An ad loaded that long ago or earlier counts as
     * expired.
     */
    private boolean isWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
         //當廣告在 4 小時內，才應該被顯示出來，否則要重新偵測
        return appOpenAd != null && isWithinHours(4);
    }

    public void initialize() {
        // Only the first call starts a load. Later loads come from showAd and its callbacks.
        if (preloadStarted.getAndSet(true)) return;
        preloadAd();
    }

    long lastShowTime = 0;
    /**
     * lastShowTime holds AppUtils.nowSeconds(), so it is in seconds, unlike loadTime. It is
     * checked against this 20-hour gap.
     */
    final long minShowIntervalHours = 20;
    private final AtomicBoolean preloadStarted =new AtomicBoolean(false);
    /** Shows the ad if one isn't already showing. */
    public void showAd(Activity activity, AdApplication.AdShowCallback callback) {
        // If the app open ad is already showing, do not show the ad again.
       if (isShowing) {
            AppHelper.logDebug("The app open ad is already showing.");
           return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            // The callback is always invoked when no ad is shown, so the caller is never left
            // waiting.
            AppHelper.logDebug("The app open ad is not ready yet.");
            callback.onAdShowComplete();
            preloadAd();
            return;
        }

        // A show refused for being too soon keeps the held ad and does not reload, unlike the
        // unavailable case above.
        if (!AppUtils.isTimeExpired(lastShowTime, minShowIntervalHours * 3600)) {
            AppHelper.logDebug("The app open ad show time is too close.");
            callback.onAdShowComplete();
            return;
        }

        // Set before showing, so a show that fails still counts toward the interval.
        lastShowTime = AppUtils.nowSeconds();
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;
                        AppHelper.logDebug("onAdDismissedFullScreenContent.");
                        callback.onAdShowComplete();
                        preloadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowing = false;
                        AppHelper.logDebug("onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        callback.onAdShowComplete();
                        preloadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppHelper.logDebug("onAdShowedFullScreenContent.");
                    }
                });
       // Set before show(activity) is called, so a showAd call made while the ad is up returns early.
       isShowing = true;
        appOpenAd.show(activity);
        AppHelper.logDebug("appOpenAd.show");
    }
}
