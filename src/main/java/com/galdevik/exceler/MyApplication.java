/*
 * Sets up the application at process start: ads, the API base address, policy pages, the privacy
 * consent screen, and the account, subscription and launch services. onCreate forces light mode
 * and then runs configure, which assigns static fields before initializing the services. Ads are
 * reported disabled whenever AppStateHelper does not allow them.
 */
package com.galdevik.exceler;

import app.core.AppHelper;
import app.core.AppInfo;
import app.editor.DrawableIds;
import app.jalvinex.AppLauncher;
import app.jalvinex.VipConstants;
import app.models.PrivacySection;

import backend.AuthAdapter;
import backend.BackendAdapter;

import config.AdConfig;

import api.ApiClient;

import androidx.appcompat.app.AppCompatDelegate;

import com.priratra.enlibs.AdApplication;
import com.priratra.enlibs.BillingProvider;
import com.priratra.enlibs.GoogleLoginHelper;
import com.priratra.globallibs.business.AppStateHelper;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.SubscriptionManager;
import com.priratra.globallibs.ui.activities.PrivacyActivity;

public class MyApplication extends AdApplication {

    @Override
    public boolean isAdDisabled() {
        // Inverts AppStateHelper.isAllowed, so ads are enabled only while the app state allows
        // them.
        return !AppStateHelper.isAllowed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 关闭深色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        configure();
    }

    /**
     * 应用初始化配置
     */
    void configure() {
        // API配置
        ApiClient.baseUrl = System.getProperty("app.api.base", "https://g.appvendor.example/app3_");

        // 广告配置
        AdConfig.enableAds = true;
        // With this set, LauncherActivity sends the non-global build through the consent screen
        // until the user has agreed once.
        AdConfig.showPrivacyConsent = true;
        AdConfig.preloadSplash = true;
        AdConfig.debugAds = false;
        AdConfig.retryCount = 9;
        AdConfig.showOpenAd = true;
        AdConfig.showBanner = false;

        // 页面地址配置
        AppInfo.putAgreementUrl("default", "https://www.appvendor-cn.example/yinsi/excelgoogleyonghuen.html");
        AppInfo.putPrivacyUrl("default", "https://www.appvendor-cn.example/yinsi/excelgoogleyinsien.html");

        // 隐私页配置
        PrivacyActivity.logoResId = DrawableIds.iconSpreadsheet;
        // Content of the consent screen, read by PrivacyActivity together with the logo set above.
        // Each section pairs a heading with its lines of text.
        PrivacyActivity.sections = new PrivacySection[]{
            new PrivacySection("What we collect", new String[]{
                "An identifier of this device, to keep your account and documents on it.",
                "The files you open, convert or upload, only to do what you ask with them."}),
            new PrivacySection("How we use it", new String[]{
                "To convert, save and restore your documents, and to answer your feedback.",
                "Ads and purchase services receive what they need to work."}),
            new PrivacySection("Your choices", new String[]{
                "You can withdraw this consent at any time in your profile; the app then closes."})
        };

        // 适配器设置
        AppHelper.backend = new BackendAdapter();
        // Both adapters are assigned before AppInfo.init runs, so they are in place when it
        // starts.
        AppHelper.oaidProvider = new AuthAdapter();
        AppInfo.init(this);

        // 启动流程初始化
        SubscriptionManager.getInstance().init(new GoogleLoginHelper(),
            new BillingProvider(), false, null, VipConstants.vipProductIds);
        initAdManager("ca-app-pub-0000000000000000/0000000000");
        AppLauncher.getInstance().initialize();
        // Login setup runs last, after subscriptions, ads and the launcher are initialized.
        // LauncherActivity waits for it through waitForInit.
        LoginManager.getInstance().init();
    }
}
