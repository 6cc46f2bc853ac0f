/*
 * Startup setup reached through a lazily created singleton. initialize points the cache at the
 * session's local files directory and gives "ocr" and "converter" a free-trial limit of 3 each. It
 * then starts OCR cropper setup on a background thread and, outside the global app, starts remote
 * config. needsPaywall is true only for a non-VIP user of the global app.
 */
package app.jalvinex;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.RemoteConfig;
import app.media.CacheManager;

import com.priratra.globallibs.business.FreeTrialManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.ocr.OcrLibs;

public class AppLauncher {

    private static AppLauncher instance;

    /**
     * These keys are passed only to RemoteConfig.init, and only when the app is not the global
     * one.
     */
    final String promoResourceKeys[] = new String[]{"vip_title", "retention3_bg"};

    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }
        return instance;
    }

    private static void initOcrCropper() {
        OcrLibs.initCroper(AppInfo.context);
    }

    /**
     * 是否为全球版的非VIP用户
     */
    public boolean needsPaywall() {
        if (!AppHelper.isGlobalApp()) {
            return false;
        }
        return !LoginManager.getInstance().isVip();
    }


    public void initialize() {

        CacheManager.init(DocumentSession.getInstance().getLocalFilesDirPath());

        FreeTrialManager.getInstance().setLimit("ocr", 3);
        FreeTrialManager.getInstance().setLimit("converter", 3);

        // Runs off the calling thread, so initialize can return before the cropper is ready.
        AppHelper.runInThread(() -> initOcrCropper());

        if (!AppHelper.isGlobalApp()) {
            RemoteConfig.init(promoResourceKeys);
        }

    }
}
