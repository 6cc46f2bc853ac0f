package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the consent SDK's (UMP) UserMessagingPlatform: the app's one ConsentInformation and
 * its forms. A form is shown only when its ConsentInformation says it is required: a plain dialog
 * on the activity that the user closes with Back, which leaves the consent state as it was (a
 * test sets that state). Listeners are answered on the main thread.
 */
public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Test hook: the consent state, one of ConsentInformation.ConsentStatus's values. */
    public static void setConsentStatusForTest(int status) {
        getConsentInformation(null).consentStatus = status;
    }

    /** Shows the consent form when consent is required; otherwise tells the listener at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, "Consent form", listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /** Shows the privacy-options form when required; otherwise asking is an invalid operation (code 3). */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, "Privacy options", listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                new FormError(3, "Privacy options form is not required.")));
    }

    private static void showForm(Activity activity, String title,
                                 ConsentForm.OnConsentFormDismissedListener listener) {
        TextView content = new TextView(activity);
        content.setText(title);
        Dialog form = new Dialog(activity);
        form.setContentView(content);
        form.setOnDismissListener(d -> listener.onConsentFormDismissed(null));
        form.show();
    }
}
