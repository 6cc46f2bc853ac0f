package com.priratra.enlibs;

import J3.b_2;
import J3.c_2;
import J3.d_2;
import J3.e_2;
import J3.f_2;

import app.core.AppHelper;
import app.core.AppInfo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Created on the first getInstance call from AppInfo.context, so that context must be set before
 * first use.
 */
public class GdprManager {
    private static GdprManager instance;
    private final c_2 consentInfo;

    public interface GdprCallback {
        void onResult(e_2 formError);
    }

    private static void notifyResult(GdprCallback cb, @Nullable e_2 formError) {
        cb.onResult(formError);
    }

    /**
     * formError may be null. Callers in AdsHelper treat null as success.
     */
    private static void showConsentForm(Activity activity, GdprCallback cb) {
        f_2.b(activity, formError -> notifyResult(cb, formError));
    }

    private static void notifyResultError(GdprCallback cb, @Nullable e_2 formError) {
        cb.onResult(formError);
    }
    private GdprManager(Context context) {
        this.consentInfo = f_2.a(context);
    }

    public static GdprManager getInstance() {
        if (instance == null) {
            instance = new GdprManager(AppInfo.context);
        }
        return instance;
    }

    /**
     * Any status other than 0 or 2 counts as no consent needed.
     */
    public boolean needsConsent() {
        int status = consentInfo.a();
        // 0 表示未知，2 表示未取得同意。
        if (status == 0) {
            AppHelper.logDebug("GDPRManager needConsent = true 1");
            return true;
        }
        else if (status == 2) {
            AppHelper.logDebug("GDPRManager needConsent = true 2");
            return true;
        }
        AppHelper.logDebug("GDPRManager needConsent = false");
        return false;
    }

    public boolean canRequestAds() {
        boolean b = consentInfo.c();

        AppHelper.logDebug("GDPRManager canRequestAds = " + b);
        return b;
    }

    public void showPrivacyOptionsForm(Activity activity, b_2.a_2 cb) {
        f_2.c(activity, cb);
    }

    public void gatherConsent(
            Activity activity,
            GdprCallback cb) {
        AppHelper.logDebug("GDPRManager gatherConsent");

        AppHelper.isDebugBuild();

        d_2 params = new d_2.a_2()
                .c(false)
                .b(null)
                .a();

        // The form is shown only after the update succeeds. On an update error, cb receives that
        // error and no form appears.
        consentInfo.d(activity, params,
                        () -> showConsentForm(activity, cb),
                        formError -> notifyResultError(cb, formError));
    }

    public boolean isConsentRequired() {
        return consentInfo.b() == c_2.c_3.REQUIRED;
    }
}
