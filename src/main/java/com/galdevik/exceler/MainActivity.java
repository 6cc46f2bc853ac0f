/*
 * Main screen built on HomeActivity that waits for the application's splash ad on its first
 * creation only. A static dispatch entry hands the launching intent to handleIntentFile.
 */
package com.galdevik.exceler;

import app.editor.HomeActivity;
import app.editor.MainActivityListener;

import android.os.Bundle;

public class MainActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次创建时展示开屏广告
        if (savedInstanceState == null) {
            showSplashAd();
        }
    }

    /**
     * 展示开屏广告
     */
    void showSplashAd() {
        ((MyApplication) getApplication())
                .waitForAdShow(this, 30, new MainActivityListener(this));
    }

    /**
     * Ignores param and passes the intent that started this activity to handleIntentFile.
     */
    private void handleResult(Object param) {
        handleIntentFile(getIntent());
    }

    public static void dispatchResult(MainActivity target, Object param) {
        target.handleResult(param);
    }
}
