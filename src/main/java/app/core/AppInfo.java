/*
 * Holds process-wide app identity and login state in static fields. init or initContext fills them
 * from manifest meta-data, PrefsStore and the package manager, and then starts the backend; until
 * then the string fields read "unknown". Login state lives in a private LoginSession created in
 * initContext. clearLogin, getToken, getUserId, isLoggedIn and saveAccount dereference it, so they
 * need initialization first. getUuid keeps an id in memory and in PrefsStore.
 */
package app.core;

import app.login.LoginSession;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.files.AppUtils;

import java.util.HashMap;

public class AppInfo {
    public static String appId = "unknown";

    public static String channel = "unknown";

    // 应用版本号
    public static String versionName = "unknown";

    // 应用版本号
    public static int versionCode = 0;

    // 应用名字
    public static String appName = "unknown";

    // 应用语言
    public static String appLanguage = "unknown";

    // 国家地区代码
    public static String nation = "unknown";

    // 包名
    public static String packageName = "unknown";

    /**
     * Null until getUuid first runs.
     */
    public static String uuid;

    // 备案号
    public static String beianNo;

    private static LoginSession session;

    /**
     * Set only by init; initContext alone leaves it unchanged, and AppHelper.runWhenReady and
     * getAppName read it.
     */
    public static Application application;

    public static android.content.Context context;

    /**
     * These maps are plain HashMaps with no locking. putAgreementUrl and putPrivacyUrl overwrite an
     * existing key.
     */
    public static HashMap<String, String> privacyUrls = new HashMap<>();
    public static HashMap<String, String> agreementUrls = new HashMap<>();
    public static HashMap<String, String> extraCache = new HashMap<>();

    public static String docsDir = "docs", emptyString = "";

    public static void putAgreementUrl(String channel, String url) {
        agreementUrls.put(channel, url);
    }

    public static void putPrivacyUrl(String channel, String url) {
        privacyUrls.put(channel, url);
    }

    public static void clearLogin() {
        AppHelper.logDebug("清除登陆凭证");
        session.clear();
    }

    public static String getAgreementUrl() {
        return AppUtils.getChannelValue(agreementUrls);
    }

    public static String getAppVersionTag() {
        // e.g. versionName "1.2", versionCode 5 and channel "store" give "1.2.5.store".
        return versionName + "." + versionCode + "." + channel;
    }

    public static String getToken() {
        return session.token;
    }

    public static String getPrivacyUrl() {
        return AppUtils.getChannelValue(privacyUrls);
    }

    public static int getUserId() {
        return session.userId;
    }

    /**
     * 获取或生成UUID
     * Get or generate UUID
     */
    public static String getUuid() {
        if (uuid != null) {
            return uuid;
        }

        // 尝试从SharedPreferences读取已保存的UUID
        // Try to read saved UUID from SharedPreferences
        String savedUuid = PrefsStore.getString("uuid");
        // An empty saved string counts as absent, so a new id is generated and stored.
        if (savedUuid != null && !savedUuid.isEmpty()) {
            uuid = savedUuid;
            return uuid;
        }

        // 生成新的UUID
        // Generate new UUID
        String newUuid = AppUtils.generateTimestampId();
        // Stored without an expiry entry, so getString keeps returning it until it is removed.
        PrefsStore.putString("uuid", newUuid);
        uuid = newUuid;
        return uuid;
    }

    public static Boolean isLoggedIn() {
        // Only a positive user id counts as logged in.
        return session.userId > 0;
    }

    public static void init(Application application) {
        AppInfo.application = application;
        Context context = application.getApplicationContext();
        initContext(context);
    }

    /**
     * The context is assigned first because the helpers after it read AppInfo.context through
     * PrefsStore and getBeianNo. debug is set before initLanguage so that its logDebug call
     * follows the switch.
     */
    public static void initContext(Context context) {
        AppInfo.context = context;
        AppInfo.appId = AppHelper.getAppId(context);
        AppInfo.channel = AppHelper.getChannel(context);
        AppInfo.nation = AppHelper.getNation(context);
        AppInfo.beianNo = AppHelper.getBeianNo();
        AppHelper.debug = PrefsStore.hasKey("LOG_ENABLE");
        AppHelper.initLanguage();
        AppInfo.session = new LoginSession();

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pack = pm.getPackageInfo(context.getPackageName(), 0);
            AppInfo.versionName = pack.versionName;
            AppInfo.versionCode = pack.versionCode;
            AppInfo.appName = context.getApplicationInfo().loadLabel(pm).toString();
            AppInfo.packageName = context.getPackageName();
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }

        AppInfo.initSdk(context);
    }


    private static void initSdk(Context context) {
        AppHelper.initBackend(context);
    }


    /**
     * Saves the session first, then tells the backend which user is now active.
     */
    public static void saveAccount(int userId, String token) {
        session.save(userId, token);
        AppHelper.backend.onUserChanged(userId);
    }
}
