/*
 * Static helpers shared across the app. They post work to new threads or to the main looper, log
 * debug and error messages, read manifest meta-data, and work out channel, nation and language.
 * Channel and nation are saved in PrefsStore after the first read. The hooks backend and
 * oaidProvider are called directly by initBackend, refreshAuth and the oaid requests, so they must
 * be assigned before those run. Most methods read AppInfo.context or AppInfo.application, so
 * AppInfo.init or initContext must run first; isDebugBuild is the one that allows a null context.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.files.LanguagePrefs;
import app.files.StringUtils;

import app.callback.AdCompleteListener;
import app.callback.AdCompleteSource;
import app.callback.Callback;

import config.AdConfig;

import com.priratra.globallibs.base.CloudStorage;
import com.priratra.globallibs.base.EventListener;

import java.util.Locale;

/**
 * 通用辅助方法：线程切换、日志、元数据读取等
 */
public class AppHelper {
    /**
     * Called by initBackend, refreshAuth and AppInfo.saveAccount.
     */
    public static EventListener backend;
    public static CloudStorage oaidProvider;
    /**
     * Runtime switch combined by OR with the debuggable flag in logDebugWithTag;
     * AppInfo.initContext sets it to whether the LOG_ENABLE key exists in PrefsStore.
     */
    public static boolean debug;

    private static void runCallback(AdCompleteListener adCompleteListener) {
        adCompleteListener.onComplete();
    }

    /**
     * Each call starts a new thread; nothing here catches or reports what the runnable throws.
     */
    public static void runInThread(Runnable callback) {
        new Thread(callback).start();
    }

    /**
     * The context argument is not used; only backend.init runs.
     */
    public static void initBackend(Context context) {
        backend.init();
    }

    /**
     * 保证安全地切换到主线程
     * @param activity activity
     * @param callback 主线程要执行的方法
     */
    public static void runOnUiThread(Activity activity, Runnable callback) {
        // A null or destroyed activity drops the callback. Otherwise Activity.runOnUiThread runs
        // it at once when already on the UI thread, or posts it.
        if (activity == null) return;
        if (activity.isDestroyed()) return;
        activity.runOnUiThread(callback);
    }

    /**
     * 在fragment所在的主线程中执行
     */
    public static void runOnFragment(Fragment fragment, Runnable callback) {
        // isAdded is checked first because requireActivity throws when the fragment is not
        // attached.
        if (!fragment.isAdded()) return;
        runOnUiThread(fragment.requireActivity(), callback);
    }

    public static void runOnMain(Runnable runnable) {
        // Handler.post always queues the runnable, even when the caller is already on the main
        // thread, so it runs on a later loop pass.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public static void runOnMainDelayed(int millSecond, Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, millSecond);
    }

    public static void runOnActivityDelayed(Activity activity, int millSecond, Runnable runnable) {
        // Unlike runOnUiThread, there is no check whether the activity is destroyed, either now or
        // when the delay ends.
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.postDelayed(runnable, millSecond);
    }

    /**
     * Wraps a checked exception so callers can throw it without declaring it.
     */
    public static void throwRuntime(Exception ex) {
        throw new RuntimeException(ex);
    }

    /**
     * A null tag means no prefix is added.
     */
    public static void logDebug(String format, Object... args) {
        logDebugWithTag(null, format, args);
    }

    /**
     * 在DEBUG模式下, 打印Debug日志
     */
    public static void logDebugWithTag(String tag, String format, Object... args) {
        // isDebugBuild returns true while AppInfo.context is null, so logs written before
        // initialization always print.
        boolean isDebug = isDebugBuild() || AppHelper.debug;

        if (isDebug == false) {
            return;
        }

        String preffx = "";
        if (tag != null) {
            preffx = tag + " : ";
        }

        // With no args the format is logged as is, so a message such as "50%" is printed verbatim
        // instead of going through String.format, which would reject the lone %.
        if (args.length <= 0) {
            Log.d("demoapp_log", preffx + format);
        } else {
            Log.d("demoapp_log", preffx + String.format(format, args));
        }
    }

    /**
     * The stack trace is printed only in debuggable builds, but the message is always logged. A
     * throwable with no message falls back to toString, e.g. "java.lang.StackOverflowError".
     */
    public static void logThrowable(Error er) {
        if (isDebugBuild()) {
            er.printStackTrace();
        }

        String errMsg = er.getMessage();
        if (errMsg == null) {
            errMsg = er.toString();
        }
        Log.e("demoapp_log_err", errMsg);
    }

    /**
     * Same rules as logThrowable, applied to exceptions.
     */
    public static void logException(Exception ex) {
        if (isDebugBuild()) {
            ex.printStackTrace();
        }

        String errMsg = ex.getMessage();
        if (errMsg == null) {
            errMsg = ex.toString();
        }
        Log.e("demoapp_log_err", errMsg);
    }

    public static void logErrorMsg(String format, Object... args) {
        // A null format is ignored. Unlike logDebug, these error logs are not gated by the debug
        // check.
        if (format == null) return;

        if (args.length == 0) {
            Log.e("demoapp_log", format);
        } else {
            Log.e("demoapp_log", String.format(format, args));
        }
    }

    // Application 实现了 AdCompleteSource 时等其就绪后再回调，否则立即回调
    public static void runWhenReady(AdCompleteListener adCompleteListener) {
        AdCompleteSource adSource = null;
        try {
            // A null application, or one that does not implement AdCompleteSource, leaves adSource
            // null because the ClassCastException is caught. The callback then runs at once on the
            // caller's thread.
            adSource = (AdCompleteSource) AppInfo.application;
        } catch (Exception err) {
        }

        if (adSource == null) {
            runCallback(adCompleteListener);
            return;
        }

        // When the wrapped listener fires, and on which thread, is up to the application's
        // AdCompleteSource implementation.
        adSource.addAdCompleteListener(() -> {
            runCallback(adCompleteListener);
        });
    }

    public static String getChannel(Context appContext) {
        // Once cached, the stored channel is returned even if the manifest value changes later.
        if (PrefsStore.hasKey("user_channel")) {
            return PrefsStore.getString("user_channel");
        }

        // Whatever readMetaData returns is cached, including "" after a failed lookup or "null"
        // for a missing key.
        String ret = readMetaData(appContext, "APP_CHANNEL");
        PrefsStore.putString("user_channel", ret);
        return ret;
    }

    public static String getAppId(Context ctx) {
        return readMetaData(ctx, "APP_ID");
    }

    public static String getAppName() {
        Context ctx = AppInfo.context;
        ApplicationInfo applicationInfo = AppInfo.application.getApplicationInfo();
        try {
            PackageManager pm = ctx.getPackageManager();
            return applicationInfo.loadLabel(pm).toString();
        } catch (Throwable throwable) {
            return "";
        }
    }

    public static String getBeianNo() {
        return readMetaData(AppInfo.context, "APP_BEIAN");
    }

    // 做为备份，保存一份在shareperfernece中
    public static String getNation(Context appContext) {
        if (PrefsStore.hasKey("user_nation")) {
            return PrefsStore.getString("user_nation");
        }

        String ret = null;
        try {
            // The SIM country is tried first; the locale country is the fallback. The case can
            // differ by source, for example "us" from the SIM but "US" from Locale.getCountry.
            TelephonyManager telephonyManager = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE));
            ret = telephonyManager.getSimCountryIso();
        } catch (Exception err) {
            AppHelper.logException(err);
        }


        if (TextUtils.isEmpty(ret)) {
            Locale locale = getLocale(appContext);

            ret = locale.getCountry();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        // Only a non-empty result is cached, so an empty result is worked out again on the next
        // call.
        if (!StringUtils.isEmpty(ret)) {
            PrefsStore.putString("user_nation", ret);
        }

        return ret;
    }


    public static String getFileProviderAuthority() {
        // The package name is prefixed to the fixed suffix; before AppInfo.initContext it is still
        // "unknown".
        return AppInfo.packageName + ".velritec3libs.fileprovider";
    }

    public static String getGoogleLoginId() {
        return readMetaData(AppInfo.context, "GOOGLE_LOGIN");
    }

    public static void requestHonorOaid(Callback<String> callback) {
        oaidProvider.requestHonorOaid(callback);
    }

    public static void requestHuaweiOaid(Callback<String> callback) {
        oaidProvider.requestHuaweiOaid(callback);
    }

    /**
     * Locale.toString joins the parts with underscores, e.g. "zh_CN", not the hyphenated BCP 47
     * form "zh-CN".
     */
    public static String getLanguageTag(Context ctx) {
        Locale locale = getLocale(ctx);
        return locale.toString();
    }

    static Locale getLocale(Context ctx) {
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        // Before API 24 the configuration has a single locale. From Android N the first entry of
        // the locale list is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = configuration.locale;
        } else {
            locale = configuration.getLocales().get(0);
        }
        return locale;
    }

    /**
     * Returns "" when the package lookup fails or there is no meta-data bundle. A missing key
     * gives the text "null" through String.valueOf, and a numeric value such as 123 becomes "123".
     */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void requestOaid(Callback<String> callback) {
        oaidProvider.requestOaid(callback);
    }

    /**
     * A saved language preference wins over the system locale.
     */
    public static void initLanguage() {
        String lang = LanguagePrefs.getLanguage();

        if (!StringUtils.isEmpty(lang)) {
            AppInfo.appLanguage = lang;
        } else {
            AppInfo.appLanguage = getLanguageTag(AppInfo.context);
        }

        logDebug("AppInfo.appLanguage = " + AppInfo.appLanguage);
    }

    public static void refreshAuth() {
        // The oaid is cleared only when ads are enabled; backend.refresh runs in every case.
        if (AdConfig.isEnabled()) {
            oaidProvider.clearOaid();
        }

        backend.refresh();
    }

    public static boolean isDebugBuild() {
        Context ctx = AppInfo.context;
        if (ctx == null) {
            // 尚未初始化时按调试处理
            return true;
        }

        // Reads the FLAG_DEBUGGABLE bit from the application flags.
        boolean isDebug = (ctx.getApplicationInfo() != null
                && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        return isDebug;
    }

    /**
     * 是否国际版
     */
    public static boolean isGlobalApp() {
        return isGlobalAppFor(AppInfo.context);
    }

    public static boolean isGlobalAppFor(Context ctx) {
        String nation = AppHelper.readMetaData(ctx, "APP_NATION");
        // Exact, case-sensitive match, so a missing key (read as "null") or "Global" gives false.
        return nation.equals("global");
    }

    public static boolean isChineseLanguage() {
        Context ctx = AppInfo.context;

        Locale locale = getLocale(ctx);
        String language = locale.toString();

        // Case-insensitive substring match on the locale string, so "zh_CN" and "zh_TW" both
        // count.
        return language.toLowerCase().indexOf("zh") >= 0;
    }


}
