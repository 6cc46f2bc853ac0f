package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's internal app-open ad loader, as app.ads.appopen calls
 * it. No ad fills here: each load answers its callback with a no-fill error on the main thread.
 */
public final class Vc {
    private final String adUnitId;
    private final AdLoadCallback<?> callback;

    public Vc(Context context, String adUnitId, Bundle request, int orientation, AdLoadCallback<?> callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /** Starts the load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId)));
    }
}
