/*
 * Routes sign-in requests to the LoginManager singleton. Phone, email and Google credentials
 * either open a new session or, when someone is already logged in, are bound to the current
 * account. googleSignIn first asks the hosting BaseActivity for a Google profile, then feeds that
 * JSON into the same login-or-bind choice. Most entry points overwrite the public activity field
 * with the activity they were given. Paid-state queries and a version string for display complete
 * the class.
 */
package com.priratra.globallibs.business;

import app.callback.DownloadCallback;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppHelper;
import app.core.AppInfo;

import com.priratra.globallibs.base.BaseActivity;

import model.ResultCodes;

import config.AdConfig;

import org.json.JSONObject;

public class AccountManager {
    private static AccountManager instance;

    /**
     * Holds the activity from the latest call to loginWithPhone, startLogin, loginWithEmail or
     * googleSignIn; loginWithGoogleId leaves it unchanged.
     */
    public AppCompatActivity activity;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * null check has no locking around it.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void loginWithPhone(AppCompatActivity activity,
                               String phone,
                               String verifyCode,
                               DownloadCallback<Boolean> callback) {
        this.activity = activity;
        // Only the logged-in branch passes AdConfig.resetOldAccount.
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().bindPhone(
                    phone,
                    verifyCode,
                    AdConfig.resetOldAccount,
                    callback);
        } else {
            LoginManager.getInstance().loginWithPhone(
                    phone,
                    verifyCode,
                    callback
            );
        }
    }

    public void startLogin(AppCompatActivity activity,
                           DownloadCallback<Boolean> callback) {
        this.activity = activity;
        // No other-platform sign-in is built into this app, so this login always fails.
        callback.onError(ResultCodes.loginFailed);
    }

    public void loginWithGoogleId(JSONObject googleInfo, DownloadCallback<Boolean> callback) {
        // optString means a JSON without googleid yields an empty id rather than an exception; the
        // whole JSON is still passed on as profile data.
        String googleId = googleInfo.optString("googleid");
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().bindGoogle(
                    googleId,
                    googleInfo,
                    AdConfig.resetOldAccount,
                    callback
            );
        } else {
            LoginManager.getInstance().loginWithGoogle(
                    googleId,
                    googleInfo,
                    callback
            );
        }
    }

    public void loginWithEmail(AppCompatActivity activity,
                               String email,
                               String verifyCode,
                               DownloadCallback<Boolean> callback) {
        this.activity = activity;
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().bindEmail(
                    email,
                    verifyCode,
                    AdConfig.resetOldAccount,
                    callback
            );
        } else {
            LoginManager.getInstance().loginWithEmail(
                    email,
                    verifyCode,
                    callback
            );
        }
    }

    public String getVersionInfo() {
        String versionInfo = "V" + AppInfo.versionName + "." + AppInfo.versionCode + "." + AppInfo.getUserId()
                + "  " + AppInfo.channel + "." + AppHelper.oaidProvider.getName()
                + "." + Build.VERSION.RELEASE + "." + Build.VERSION.SDK_INT + "\n"
                + Build.DISPLAY;
        if (AppHelper.isDebugBuild()) {
            versionInfo = "DEBUG." + versionInfo;
        }
        return versionInfo;
    }

    /**
     * Casts activity to BaseActivity, so any other activity type throws ClassCastException. Any
     * error from googleLogin is replaced by ResultCodes.googleLoginFailed, and the original error
     * object is dropped.
     */
    public void googleSignIn(AppCompatActivity activity, DownloadCallback<Boolean> callback) {
        this.activity = activity;
        ((BaseActivity) activity).googleLogin(new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loginWithGoogleId(result, callback);
            }

            @Override
            public void onError(Object error) {
                callback.onError(ResultCodes.googleLoginFailed);
            }
        });
    }

    /**
     * isUnpaid and isPaid both return false when nobody is logged in, so they are not each other's
     * negation: a logged-out user counts as neither paid nor unpaid.
     */
    public boolean isUnpaid() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return false;
        }
        return !LoginManager.getInstance().getUser().hasPaid();
    }

    public boolean isPaid() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return false;
        }
        return LoginManager.getInstance().getUser().hasPaid();
    }

}
