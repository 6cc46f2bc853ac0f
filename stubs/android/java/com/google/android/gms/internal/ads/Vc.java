package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import app.ads.appopen.AppOpenAd;

/**
 * Stand-in for the Google Mobile Ads SDK's internal app-open ad loader, as app.ads.appopen calls
 * it. Each load answers its callback on the main thread: a new app-open ad when the ad unit is
 * filled (see MobileAds), a no-fill error otherwise.
 */
public final class Vc {
    private final String adUnitId;
    private final AdLoadCallback<AppOpenAd> callback;

    @SuppressWarnings("unchecked")
    public Vc(Context context, String adUnitId, Bundle request, int orientation, AdLoadCallback<?> callback) {
        this.adUnitId = adUnitId;
        this.callback = (AdLoadCallback<AppOpenAd>) callback;
    }

    /** Starts the load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.hasFill(adUnitId)) {
                callback.onAdLoaded(new LoadedAppOpenAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
            }
        });
    }
}
