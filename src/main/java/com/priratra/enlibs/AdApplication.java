/*
 * An Application that tracks the last started activity and, each time the process returns to the
 * foreground, tries to show an open ad unless a flag, a dead activity or a cooldown stops it.
 * Callers can register one completion listener; it fires once, either from a delayed check when no
 * ad is showing or when the foreground path finishes. Static helpers poll every 100 ms until an ad
 * is available or the retries run out, then complete a Callback with null. isAdDisabled() gates
 * every entry point, and only then is adManager reached.
 */
package com.priratra.enlibs;

import app.callback.Callback;
import app.callback.AdCompleteListener;
import app.callback.AdCompleteSource;

import app.core.AppHelper;

import config.AdConfig;

import com.priratra.globallibs.ui.UiUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, AdCompleteSource {
    /**
     * Epoch milliseconds before which the foreground path skips the open ad; it stays 0 until
     * onCreate sets the first cooldown.
     */
    private long adSuppressedUntil = 0;

    /**
     * adManager is assigned only here, so this must run before any path that reaches adManager
     * while ads are enabled.
     */
    protected void initAdManager(String adUnitId) {
        adManager = new AppOpenAdManager(adUnitId);
    }

    public interface AdShowCallback {
        void onAdShowComplete();
    }

    private AdCompleteListener openAdListener;

    /**
     * With ads disabled, adManager is never consulted, so this returns false even when no manager
     * was created.
     */
    public boolean isAdLoaded(){
        if (isAdDisabled()) {
            return false;
        }
        if (adManager.isAdAvailable()) {
            return true;
        }
        return false;
    }

    private Activity currentActivity;
    protected AppOpenAdManager adManager;

    @Override
    public void addAdCompleteListener(AdCompleteListener listener) {
        AppHelper.logDebug("addAdCompleteListener");
        this.openAdListener = listener;

        // The check runs 100 ms later on the main thread and fires the listener then if ads are
        // disabled or none is showing; otherwise the listener waits for the foreground path to
        // notify it.
        AppHelper.runOnMainDelayed(100, this::notifyCompleteWhenNoAd);
    }

    private void notifyCompleteWhenNoAd() {
        AppHelper.logDebug(" addAdCompleteListener exec");
        if (isAdDisabled()) {
            AppHelper.logDebug("disableOpenAd, direct exce IOpenAdCompleteListener");
            notifyOpenAdListener();
            return;
        }
        if (!adManager.isShowing) {
            AppHelper.logDebug("no ad show, direct exce IOpenAdCompleteListener");
            notifyOpenAdListener();
        }
    }

    /**
     * Returns true here, so each entry point that tests it completes at once without touching
     * adManager; a subclass can override it to enable ads.
     */
    protected boolean isAdDisabled() {
        return true;
    }

    /**
     * One-shot: the listener is cleared after it runs, so if both the delayed check and the
     * foreground path notify, it is called at most once per registration.
     */
    void notifyOpenAdListener() {
        AppHelper.logDebug("execOpenADListener start");
        if (openAdListener == null) return;
        AppHelper.logDebug("execOpenADListener run");
        openAdListener.onComplete();
        openAdListener = null;
    }

    public static void waitForAdLoadedStatic(AdApplication app, Callback callback, int retryTimes, Boolean canRequestAds) {
        app.waitForAdLoaded(callback, retryTimes, canRequestAds);
    }

    /**
     * canRequestAds is unboxed here, so it must be non-null; false completes with null at once,
     * without initializing the manager.
     */
    private void waitForAdLoaded(Callback callback, int retryTimes, Boolean canRequestAds) {
        if(!canRequestAds){
            callback.onResult(null);
            return;
        }
        adManager.initialize();
        waitForAdLoadedInternal(retryTimes, callback);
    }

    public static void waitForAdShownStatic(
        AdApplication app,
        Callback callback,
        Activity activity,
        int retryTimes, Boolean canRequestAds
    ) {
        app.waitForAdShown(callback, activity, retryTimes, canRequestAds);
    }
    private void waitForAdShown(
        Callback callback,
        Activity activity,
        int retryTimes, Boolean canRequestAds
    ) {
        if(!canRequestAds){
            callback.onResult(null);
            return;
        }
        adManager.initialize();
        waitForAdShowInternal(activity, retryTimes, callback);
    }

    private static void completeWithNull(Callback callback) {
        callback.onResult(null);
    }

    /**
     * Each retry lowers the count by one, which is what ends the poll.
     */
    private void retryWaitForAdShown(Activity activity, int retryTimes, Callback callback) {
        waitForAdShowInternal(activity, retryTimes - 1, callback);
    }

    private void retryWaitForAdLoaded(int retryTimes, Callback callback) {
        waitForAdLoadedInternal(retryTimes - 1, callback);
    }


    /**
     * Polls every 100 ms and counts retryTimes down, so retryTimes = 30 waits about 3 s at most. It
     * completes with null whether or not an ad loaded.
     */
    private void waitForAdLoadedInternal(int retryTimes, Callback<Object> callback) {
        AppHelper.logDebug("wait2AdLoadedInternal retryTimes=" + retryTimes);
        // The test comes before any decrement, so retryTimes of 0 or less completes on the first
        // call with no delay.
        if (isAdLoaded() || retryTimes <= 0) {
            callback.onResult(null);
            return;
        }
        
        AppHelper.runOnMainDelayed(100, () ->
                retryWaitForAdLoaded(retryTimes, callback));
    }

    /**
     * Polls like the load wait, but always ends in showAdIfAvailable, and the callback gets null
     * only after the show path reports completion. Example: retryTimes = 2 with no ad checks at 0,
     * 100 and 200 ms, then calls showAdIfAvailable.
     */
    private void waitForAdShowInternal(Activity activity, int retryTimes, Callback<Object> callback) {
        AppHelper.logDebug("wait2ShowAdInternal retryTimes=" + retryTimes);
        if (isAdLoaded() || retryTimes <= 0) {
            // 没有广告或者时间到了直接显示， 如果有就在showAdIfAvailable中显示
            showAdIfAvailable(
                activity,
                () -> completeWithNull(callback)
            );
            return;
        }
        AppHelper.runOnMainDelayed(100, () ->
                retryWaitForAdShown(activity, retryTimes, callback));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppHelper.logDebug("AdApplication Created " + currentActivity );
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only started activities are recorded, and this class never clears the field, so it can
        // still hold an activity that has since gone; the foreground observer tests that with
        // isActivityGone.
        currentActivity = activity;
        AppHelper.logDebug("AdApplication Started " + currentActivity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppHelper.logDebug("AdApplication Resumed " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppHelper.logDebug("AdApplication Destroyed " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppHelper.logDebug("AdApplication Paused " + activity);
    }


    @Override
    public void onActivityStopped(Activity activity) {
        AppHelper.logDebug("AdApplication Stopped " + activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.logDebug("AdApplication inited");

        // 注册Activity生命周期回调
        this.registerActivityLifecycleCallbacks(this);

        // 注册前后台切换的监听器
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {

            private void complete() {
                AppHelper.logDebug("ad show complete,  exce IOpenAdCompleteListener");
                notifyOpenAdListener();
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                // The checks run in order: config flag, then a live activity, then the cooldown.
                // Each early exit still notifies the listener so a waiting registration completes.
                if (!AdConfig.showOpenAd) {
                    AppHelper.logDebug("showOpenAd = false");
                    notifyOpenAdListener();
                    return;
                }

                if (UiUtils.isActivityGone(currentActivity)) {
                    AppHelper.logDebug("currentActivity is isDestoryed");
                    notifyOpenAdListener();
                    return;
                }

                // 检查当前是否允许展示广告
                if (System.currentTimeMillis() < adSuppressedUntil) {
                    AppHelper.logDebug("当前时间不允许[自动]播放开屏");
                    notifyOpenAdListener();
                    return;
                }
                // Reached only when the flag is on, the activity is live and the cooldown has
                // passed; complete() notifies the listener once the show path reports back.
                AppHelper.logDebug("AdApplication onMoveToForeground. " + currentActivity);
                // 显示广告，完成后通知开屏广告监听器
                showAdIfAvailable(currentActivity, this::complete);

            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }
        });
        // 设置初始的广告冷却时间
        setOpenAdCooldown();
    }

    /**
     * When ads are disabled the callback is invoked directly; otherwise it is handed to
     * adManager.showAd.
     */
    public void showAdIfAvailable(final Activity activity,
                                  final AdShowCallback onShowAdCompleteListener) {
        if (isAdDisabled()) {
            AppHelper.logDebug("open ad disabled");
            onShowAdCompleteListener.onAdShowComplete();
            return;
        }
        AppHelper.logDebug("showAdIfAvailable " + activity);
        adManager.showAd(activity, onShowAdCompleteListener);
    }

    /**
     * 设置开屏广告的冷却时间
     */
    public void setOpenAdCooldown() {
        // Example: called at 10 000 ms, it blocks the automatic open ad on resume until 15 000 ms.
        // onCreate calls it, so a foreground resume within 5 s of launch shows no open ad.
        adSuppressedUntil = System.currentTimeMillis() + 5000;
    }

    /**
     * With ads disabled the callback gets null at once; otherwise the callback, this app and the
     * retry count travel inside the AdLoadCallback given to AdsHelper.checkGdpr.
     */
    public void loadAndWaitAd(Activity activity, int retryTimes, Callback<Object> callback) {
        if (isAdDisabled()) {
            callback.onResult(null);
            return;
        }
        
        AdsHelper.checkGdpr(activity, new AdLoadCallback(this, callback, retryTimes));
    }

    /**
     * Same gate as loadAndWaitAd, but it also passes the activity so the later wait can show the
     * ad on it.
     */
    public void waitForAdShow(Activity activity, int retryTimes, Callback<Object> callback) {
        if (isAdDisabled()) {
            callback.onResult(null);
            return;
        }
        
        AdsHelper.checkGdpr(activity, new ActivityAdCallback(this, callback, activity, retryTimes));
    }


}
