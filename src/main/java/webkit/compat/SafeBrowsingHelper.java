/*
 * Static pass-throughs to the framework Safe Browsing calls on WebView and SafeBrowsingResponse.
 * Each forwards its arguments unchanged and adds no checks, so callers must make sure the device's
 * API level provides these methods.
 */
package webkit.compat;

import android.content.Context;
import android.net.Uri;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;

public class SafeBrowsingHelper {
    /**
     * backToSafety, proceed and showInterstitial each answer one SafeBrowsingResponse, and the
     * boolean that controls reporting is passed through as given.
     */
    public static void backToSafety(SafeBrowsingResponse safeBrowsingResponse, boolean report) {
        safeBrowsingResponse.backToSafety(report);
    }

    public static Uri getPrivacyPolicyUrl() {
        return WebView.getSafeBrowsingPrivacyPolicyUrl();
    }

    public static void proceed(SafeBrowsingResponse safeBrowsingResponse, boolean report) {
        safeBrowsingResponse.proceed(report);
    }

    public static void setSafeBrowsingWhitelist(List<String> list, ValueCallback<Boolean> valueCallback) {
        WebView.setSafeBrowsingWhitelist(list, valueCallback);
    }

    public static void showInterstitial(SafeBrowsingResponse safeBrowsingResponse, boolean allowReporting) {
        safeBrowsingResponse.showInterstitial(allowReporting);
    }

    public static void startSafeBrowsing(Context context, ValueCallback<Boolean> valueCallback) {
        WebView.startSafeBrowsing(context, valueCallback);
    }
}
