package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader: loads native ads. A load of a filled ad unit
 * (see MobileAds) hands a new native ad to the listener on the main thread; otherwise the listener
 * is not called.
 */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // When the unit has no fill, nothing is called here; the real AdLoader reports a
            // failed load to the AdListener set with withAdListener.
            if (listener != null && MobileAds.hasFill(adUnitId)) {
                listener.onNativeAdLoaded(new LoadedNativeAd());
            }
        });
    }

    /** A native ad as the ad network answers it; it holds nothing to release. */
    static final class LoadedNativeAd extends NativeAd {
        @Override
        public void destroy() {
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
