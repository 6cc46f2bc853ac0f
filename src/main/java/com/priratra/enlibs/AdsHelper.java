/*
 * Wraps the Google Mobile Ads and consent calls in static helpers. checkGdpr is the entry point:
 * it gathers consent when the status still needs it, then starts MobileAds initialisation once and
 * tells the callback whether ads may be requested. The banner and native loaders each check
 * GdprManager.canRequestAds first, and they do nothing or return null when ads may not be
 * requested. Banner widths come from getScreenWidthDp through getAdSize, which asks for an
 * anchored adaptive size for the current orientation.
 */
package com.priratra.enlibs;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.Callback;

import app.core.AppHelper;
import app.core.AppInfo;

public class AdsHelper {
    /**
     * Set by the first initMobileAds call that gets past the consent check; getAndSet makes later
     * calls, from any thread, return without initialising again.
     */
    private static final AtomicBoolean mobileAdsInitStarted = new AtomicBoolean(false);
    static HashMap<String, Boolean> loadedFlags = new HashMap<>();

    /**
     * Builds a fresh AdView on each call and puts it into the container only when an ad arrives,
     * so the container keeps its previous content while loading and if the load fails.
     */
    public static void loadBanner(Activity activity, String adUnitId, boolean isLong, ViewGroup container) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }
        Bundle extras = new Bundle();
        // For isLong the request asks for a collapsible banner anchored at the bottom, with a
        // random request id that is new on every call.
        if (isLong) {
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
           @Override
            public void onAdLoaded() {
                super.onAdLoaded();
               // Clearing first keeps exactly one banner in the container after each successful
               // load.
               container.removeAllViews();
               container.addView(adView);
            }

        });
    }
    /**
     * The callback receives true once MobileAds initialisation has started and ads may be
     * requested, and false otherwise; when the consent form has to be gathered, it fires
     * asynchronously after the form flow ends.
     */
    public static void checkGdpr(Activity activity, Callback<Boolean> callback) {
        GdprManager gdprManager = GdprManager.getInstance();

        // Consent is gathered only when the status is unknown or required and the SDK does not
        // already allow ad requests; every other case goes straight to execGdprRequest.
        if (gdprManager.needsConsent() && !gdprManager.canRequestAds()) {
            gdprManager.gatherConsent(activity, (error) -> {
                onGatherConsentResult(callback, error);
            });
        }
        else {
            AppHelper.logDebug("checkGDPR 直接执行listener");
            execGdprRequest(callback);
        }
    }

    static private void execGdprRequest(Callback<Boolean> callback) {
        // The result depends only on the current consent state, not on whether the form flow
        // reported an error.
        if (!GdprManager.getInstance().canRequestAds()) {
            AppHelper.logDebug("execGDPRRequested 不可请求广告，直接返回");
            callback.onResult(false);
            return;
        }

        AppHelper.logDebug("execGDPRRequested 可请求广告");
        initMobileAds(AppInfo.context);
        callback.onResult(true);
    }

    public static AdSize getAdSize(Activity activity) {
        // Example: a width of 1080 pixels at density 2.75 gives (1080 - 0) / 2.75 = 392.7, which
        // is truncated to 392 dp.
        int adWidth = getScreenWidthDp(activity, 0);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Returns null when ads may not be requested, so callers must check for it; otherwise the
     * returned view has already started loading, and the caller must add it to a layout.
     */
    public static ViewGroup createBanner(Activity activity, String adUnitId) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return null;
        }
        BaseAdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * @param paddingDp 是否需要预留一些边距, 传0即可
     */
    public static int getScreenWidthDp(Activity activity, double paddingDp) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // paddingDp is subtracted from the pixel width before the division by density, and the
        // cast truncates toward zero.
        return (int) ((widthPixels - paddingDp) / density);
    }

    /**
     * Consent is checked before the flag is set, so a refused call does not use up the single
     * initialisation.
     */
    private static void initMobileAds(Context context) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }

        if (mobileAdsInitStarted.getAndSet(true)) {
            return;
        }
        // Only debug builds register these test device ids, and this happens before
        // MobileAds.initialize is called.
        if (AppHelper.isDebugBuild()) {
            List<String> testDeviceIds = ListUtils.of(
                    "BA745852681FD0C6DD06C26451EB6AFC", 
                    "843815958DF9C998008F7F8F8C71678B" 
            );
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }
        MobileAds.initialize(context);
    }

    public static boolean isPrivacyOptionsRequired() {
        return GdprManager.getInstance().isPrivacyOptionsRequired();
    }

    /**
     * An error from the form flow is only logged; the caller still gets a result, which
     * execGdprRequest decides from the consent state.
     */
    private static void onGatherConsentResult(Callback callback, FormError consentError) {
        if (consentError != null) {
            // 请求广告同意时出现错误。
            AppHelper.logErrorMsg(String.format("gatherConsent err : %s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }

        execGdprRequest(callback);
    }


    private static void bindNativeAd(ColorDrawable background, TemplateView template, NativeAd nativeAd) {
        NativeTemplateStyle styles = new NativeTemplateStyle
                .Builder().withMainBackgroundColor(background).build();

        // The template is made visible only here, once an ad has arrived, so if loading fails it
        // keeps the visibility the layout gave it.
        template.setVisibility(View.VISIBLE);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }

    /**
     * Returns without loading when ads may not be requested; the white background is applied
     * through the template style when the ad binds.
     */
    public static void loadNativeAd(Activity activity, TemplateView template, String adUnitId) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }
        ColorDrawable backgroundColor = new ColorDrawable(Color.WHITE);
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder
                .forNativeAd(nativeAd -> bindNativeAd(backgroundColor, template, nativeAd))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Errors from the privacy options form are only logged, and nothing is reported back to the
     * caller.
     */
    public static void showPrivacyOptionsForm(Activity activity) {
        GdprManager.getInstance().showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError consentError) {
                if (consentError != null) {
                    // 请求广告同意时出现错误。
                    AppHelper.logErrorMsg(String.format("gatherConsent err : %s: %s", consentError.getErrorCode(), consentError.getMessage()));
                }
            }
        });
    }
}
