package com.galdevik.exceler;

import app.jalvinex.ActivityNavigator;
import app.editor.LauncherCallback;
import app.editor.LauncherRetryCallback;

import splash.SplashAd;

import android.os.Bundle;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.LoginManager;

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

    private void checkPolicy() {
        LoginManager.getInstance().waitForInit(new LauncherCallback(this));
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

    public static void dispatchConsentResult(LauncherActivity target, Object param) {
        target.onConsentResult(param);
    }

    public static void dispatchAdResult(LauncherActivity target, Object param) {
        target.onAdResult(param);
    }

    private void onConsentResult(Object param) {
        proceedIfReady();
    }

    private void onAdResult(Object param) {
        proceedIfReady();
    }
}
