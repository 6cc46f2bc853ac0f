/*
 * Declares a login started from an activity whose result, fed back through onActivityResult,
 * arrives as code, openId and platId or an error code.
 */
package com.priratra.globallibs.base;

import android.app.Activity;
import android.content.Intent;

public interface PlatformAuth {
    interface PlatformAuthCallback {
        void onSuccess(String code, String openId, String platId);
        void onError(int errorCode);
    }

    void startLogin(Activity activity, String clientId, PlatformAuthCallback callback);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
