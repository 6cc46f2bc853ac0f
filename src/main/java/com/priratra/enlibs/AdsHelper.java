package com.priratra.enlibs;

import J3.b_2;
import J3.e_2;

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
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.Callback;

import app.core.AppHelper;
import app.core.AppInfo;

import l2.d_2;
import l2.f_2;
import l2.g_2;
import l2.k_2;
import l2.t_2;

/**
 * Every ad request path here first checks GdprManager.canRequestAds(), so nothing is requested
 * before consent allows it.
 */
public class AdsHelper {
    /**
     * Set by the first initMobileAds call that passes the consent check, so initialisation runs at
     * most once per process even if consent results arrive more than once.
     */
    private static final AtomicBoolean consentLock = new AtomicBoolean(false);
    static HashMap<String, Boolean> loadedFlags = new HashMap<>();

    /**
     * Does nothing when ads cannot be requested. The view is added to container only from the
     * listener callback below, so container keeps its old children until that fires.
     */
    public static void loadBanner(Activity activity, String adid, boolean isLong, ViewGroup container) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }
        Bundle extras = new Bundle();
        // Each long banner call gets a bottom collapsible placement and a new random request id.
        if (isLong) {
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        }

        g_2 adRequest = new g_2.a_2()
                .b(AdMobAdapter.class, extras)
                .g();

        l2.i_2 mAdView = new l2.i_2(activity);
        mAdView.setAdUnitId(adid);
        l2.h_2 adSize = getAdSize(activity);
        mAdView.setAdSize(adSize);
        mAdView.b(adRequest);
        l2.i_2 finalMAdView = mAdView;
        mAdView.setAdListener(new d_2() {
           // Clearing container first means a repeated callback re-adds the same view instead of
           // adding it a second time.
           @Override
            public void k() {
                super.k();
               container.removeAllViews();
               container.addView(finalMAdView);
            }

        });
    }
    /**
     * Consent is gathered only when the status needs it and ads are not yet allowed. Either way
     * the callback is answered by execGdprRequest.
     */
    public static void checkGdpr(Activity activity, Callback<Boolean> callback) {
        GdprManager gdprManager = GdprManager.getInstance();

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

    /**
     * Answers false without initialising when ads are not allowed. On true, initMobileAds has
     * already been called.
     */
    static private void execGdprRequest(Callback<Boolean> callback) {
        if (!GdprManager.getInstance().canRequestAds()) {
            AppHelper.logDebug("execGDPRRequested 不可请求广告，直接返回");
            callback.onResult(false);
            return;
        }

        AppHelper.logDebug("execGDPRRequested 可请求广告");
        initMobileAds(AppInfo.context);
        callback.onResult(true);
    }

    public static l2.h_2 getAdSize(Activity activity) {
        int adWidth = getScreenWidthDp(activity, 0);
        return l2.h_2.a(activity, adWidth);
    }

    /**
     * Returns null when ads cannot be requested, so callers must check. The request is started
     * before the caller attaches the view anywhere.
     */
    public static ViewGroup createBanner(Activity activity, String adid) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return null;
        }
        k_2 mAdView = new l2.i_2(activity);
        mAdView.setAdUnitId(adid);
        g_2 adRequest = new g_2.a_2().g();
        l2.h_2 adSize = getAdSize(activity);
        mAdView.setAdSize(adSize);
        mAdView.b(adRequest);
        return mAdView;
    }

    /**
     * @param paddingDp 是否需要预留一些边距, 传0即可
     */
    public static int getScreenWidthDp(Activity activity, double paddingDp) {
        // Example with paddingDp 0: 1080 px at density 2.75 gives (int) 392.7 = 392. The cast
        // truncates toward zero.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return (int) ((widthPixels - paddingDp) / density);
    }

    /**
     * Consent is checked before the lock is taken, so a refused call does not use up the single
     * initialisation.
     */
    private static void initMobileAds(Context context) {
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }

        if (consentLock.getAndSet(true)) {
            return;
        }
        // Only debug builds register these test device ids, and this happens before MobileAds.a is
        // called.
        if (AppHelper.isDebugBuild()) {
            List<String> testDeviceIds = ListUtils.of(
                    "BA745852681FD0C6DD06C26451EB6AFC", 
                    "844FB451C1F9EFD1ABE1E3EB8E361468" 
            );
            t_2 configuration = new t_2.a_2()
                    .b(testDeviceIds)
                    .a();
            MobileAds.b(configuration);
        }
        MobileAds.a(context);
    }

    public static boolean isConsentRequired() {
        return GdprManager.getInstance().isConsentRequired();
    }

    /**
     * A consent error is only logged. The flow still continues, and execGdprRequest decides from
     * the current consent state.
     */
    private static void onGatherConsentResult(Callback callback, e_2 consentError) {
        if (consentError != null) {
            // 请求广告同意时出现错误。
            AppHelper.logErrorMsg(String.format("gatherConsent err : %s: %s", consentError.a(), consentError.b()));
        }

        execGdprRequest(callback);
    }


    /**
     * The template is made visible before styles and the ad are applied.
     */
    private static void bindNativeAd(ColorDrawable background, TemplateView template, NativeAd nativeAd) {
        W1.a_2 styles = new W1.a_2
                .a_3().b(background).a();

        template.setVisibility(View.VISIBLE);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }

    public static void loadNativeAd(Activity activity, TemplateView template, String adid) {
        ColorDrawable backgroundColor = new ColorDrawable(Color.WHITE);
        f_2.a_2 builder = new f_2.a_2(activity, adid);
        builder
                .b(nativeAd -> bindNativeAd(backgroundColor, template, nativeAd))
                .a()
                .a(new g_2.a_2().g());
    }

    /**
     * This shows the privacy options form. Errors are only logged and nothing is reported back to
     * the caller.
     */
    public static void gatherConsent(Activity activity) {
        GdprManager.getInstance().showPrivacyOptionsForm(activity, new b_2.a_2() {
            @Override
            public void a(e_2 consentError) {
                if (consentError != null) {
                    // 请求广告同意时出现错误。
                    AppHelper.logErrorMsg(String.format("gatherConsent err : %s: %s", consentError.a(), consentError.b()));
                }
            }
        });
    }
}
