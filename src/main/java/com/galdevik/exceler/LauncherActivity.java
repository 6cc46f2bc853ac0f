package com.galdevik.exceler;

import app.core.AppHelper;
import app.core.PrefsStore;
import app.jalvinex.ActivityNavigator;
import app.editor.LauncherCallback;
import app.editor.LauncherRetryCallback;

import splash.SplashAd;

import android.content.Intent;
import android.os.Bundle;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.activities.PrivacyActivity;

import config.AdConfig;

public class LauncherActivity extends BaseActivity {

    SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        splashAd = SplashAd.create(this);
        super.onCreate(savedInstanceState);
        splashAd.setReadyCondition(() -> isReady());
        checkPolicy();
        loadAd();
    }

    /**
     * Counts startup tasks still running: checkPolicy and loadAd, counted before either starts,
     * since a result may arrive at once. Each result callback removes one.
     */
    private int pendingCount = 2;

    /**
     * The build that can revoke its consent (not the global one) asks for it first, until the user
     * agrees; RevokePrivacyPolicyActivity clears it again.
     */
    private void checkPolicy() {
        if (AdConfig.showPrivacyConsent && !AppHelper.isGlobalApp() && !PrefsStore.hasKey("mmkv_first_in")) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), 1102);
            return;
        }
        LoginManager.getInstance().waitForInit(new LauncherCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PrivacyActivity answers RESULT_OK for consent; declining exits the app there.
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            PrefsStore.putBool("mmkv_first_in", true);
            checkPolicy();
        }
    }

    void loadAd() {
        ((MyApplication) getApplication())
                .loadAndWaitAd(this, 50, new LauncherRetryCallback(this));
    }

    /**
     * The main screen opens only when the count reaches zero: the first result returns early and
     * the second opens main.
     */
    void proceedIfReady() {
        // 确保所有启动任务都完成后再跳转
        pendingCount--;
        if (pendingCount > 0) {
            return;
        }
        runUI(this::openMain);
    }

    /**
     * 跳转入口页面
     */
    private void openMain() {
        ActivityNavigator.getInstance().openMainScreen(this);
        finish();
    }

    private static boolean isReady() {
        return true;
    }

    public static void dispatchLoginReady(LauncherActivity target, Object param) {
        target.onLoginReady(param);
    }

    public static void dispatchAdResult(LauncherActivity target, Object param) {
        target.onAdResult(param);
    }

    private void onLoginReady(Object param) {
        proceedIfReady();
    }

    private void onAdResult(Object param) {
        proceedIfReady();
    }
}
