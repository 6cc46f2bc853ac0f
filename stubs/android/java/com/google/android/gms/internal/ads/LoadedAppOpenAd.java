package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

import app.ads.appopen.AppOpenAd;

/**
 * Stand-in for the Google Mobile Ads SDK's internal loaded app-open ad, as the loader (Vc) hands
 * it to app.ads.appopen. Shown, it covers the activity with a full-screen placeholder that the user
 * closes with Back; the content callback is told when it shows and when it is closed. No response
 * info is kept.
 */
final class LoadedAppOpenAd extends AppOpenAd {
    private FullScreenContentCallback contentCallback;

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        contentCallback = fullScreenContentCallback;
    }

    @Override
    public void show(Activity activity) {
        TextView content = new TextView(activity);
        content.setText("Ad");
        content.setGravity(Gravity.CENTER);
        Dialog screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        screen.setContentView(content);
        screen.setOnDismissListener(d -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
        screen.show();
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
        }
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
