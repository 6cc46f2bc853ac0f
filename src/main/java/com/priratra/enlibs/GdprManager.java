/*
 * Keeps one ConsentInformation from the User Messaging Platform and answers consent questions from
 * it. gatherConsent first refreshes the consent info and, on success, loads and shows the consent
 * form only if the platform says one is required. Either path ends in one GdprCallback call that
 * carries null or the FormError. needsConsent, canRequestAds and isPrivacyOptionsRequired read the
 * stored status, so they reflect the latest update.
 */
package com.priratra.enlibs;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.core.AppHelper;
import app.core.AppInfo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public class GdprManager {
    private static GdprManager instance;
    private final ConsentInformation consentInfo;

    public interface GdprCallback {
        void onResult(FormError formError);
    }

    private static void notifyResult(GdprCallback cb, @Nullable FormError formError) {
        cb.onResult(formError);
    }

    private static void showConsentForm(Activity activity, GdprCallback cb) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> notifyResult(cb, formError));
    }

    private static void notifyResultError(GdprCallback cb, @Nullable FormError formError) {
        cb.onResult(formError);
    }
    private GdprManager(Context context) {
        this.consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Created on the first call from AppInfo.context, which must be set by then; later calls
     * return the same instance.
     */
    public static GdprManager getInstance() {
        if (instance == null) {
            instance = new GdprManager(AppInfo.context);
        }
        return instance;
    }

    /**
     * Any status other than UNKNOWN or REQUIRED counts as no consent needed.
     */
    public boolean needsConsent() {
        int status = consentInfo.getConsentStatus();
        // 0 表示未知，2 表示未取得同意。
        if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
            AppHelper.logDebug("GDPRManager needConsent = true 1");
            return true;
        }
        else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            AppHelper.logDebug("GDPRManager needConsent = true 2");
            return true;
        }
        AppHelper.logDebug("GDPRManager needConsent = false");
        return false;
    }

    public boolean canRequestAds() {
        boolean canRequest = consentInfo.canRequestAds();

        AppHelper.logDebug("GDPRManager canRequestAds = " + canRequest);
        return canRequest;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener cb) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, cb);
    }

    /**
     * Under-age tagging is set to false for every request. If the info update fails, cb receives
     * that error and no form is shown.
     */
    public void gatherConsent(
            Activity activity,
            GdprCallback cb) {
        AppHelper.logDebug("GDPRManager gatherConsent");

        AppHelper.isDebugBuild();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(null)
                .build();

        consentInfo.requestConsentInfoUpdate(activity, params,
                        () -> showConsentForm(activity, cb),
                        formError -> notifyResultError(cb, formError));
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
