/*
 * Loads a JSON config for the app from a URL built from resHost and AppInfo.appId, keeps it in
 * static state and publishes it through configLiveData. Config values are resource locations:
 * resolveUrl turns a key into a full URL. downloadResource and loadImage fetch through
 * FileUtils.getCachedFile using adapter callbacks that call back into deliverText or
 * deliverDrawable. After a successful load, preloadAll fetches the preloadKeys entries in advance.
 * init must run after AppInfo.appId is set, because baseUrl and config stay null until it
 * succeeds.
 */
package app.core;

import app.files.AppUtils;
import app.files.HttpUtil;
import app.files.StringUtils;
import app.media.FileUtils;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import app.callback.Callback;
import app.callback.DownloadCallback;

import org.json.JSONObject;

public class RemoteConfig {
    // 远程设置文件
    static JSONObject config;
    // 基本url
    static String baseUrl;
    // Host of the remote resources; the app.config.base property points it at a stand-in.
    static final String resHost = System.getProperty("app.config.base", "https://config.example/http_res/");

    /**
     * postValue hands the value to observers on the main thread whatever thread the download
     * callback uses. Only a non-null config is posted.
     */
    static MutableLiveData<JSONObject> configLiveData = new MutableLiveData<>();

    // 远程配置预加载的列表
    static String[] preloadKeys;

    // 远程配置加载中
    static boolean loading;

    public static void deliverText(Callback callback, String text) {
        sendText(callback, text);
    }

    public static void deliverDrawable(Callback callback, String filePath) {
        sendDrawable(callback, filePath);
    }

    public static void logPreload(String url, String path) {
        logPreloadMessage(url, path);
    }

    public static String getConfigValue(String key) {
        // Returns null before a successful load. Once loaded, org.json optString returns "" for a
        // missing key.
        if (config == null) {
            return null;
        }

        return config.optString(key);
    }

    public static void loadImage(String key, Callback<Drawable> callback) {
        downloadResource(key, new NestedDrawableCallback(callback));
    }

    public static void downloadResource(String key, Callback<String> downloaded) {
        String urlStr = resolveUrl(key);
        FileUtils.getCachedFile(urlStr, new ForwardStringCallback(downloaded));
    }

    public static String resolveUrl(String key) {
        String res = getConfigValue(key);
        // Absolute http values are used as they are; others are appended to baseUrl. For example,
        // value "img/a.png" with appId "7" gives resHost + "ui/app_7/img/a.png".
        if (StringUtils.isHttpUrl(res)) {
            return res;
        }
        return baseUrl + res;
    }


    public static void fetchJson(String key, DownloadCallback<JSONObject> downloaded) {
        // Unlike resolveUrl, the key is appended to resHost itself, not to the app folder under
        // baseUrl.
        String url = resHost + key;
        HttpUtil.getUrlJsonDefault(url, downloaded);
    }

    public static void fetchString(String key, DownloadCallback<String> downloaded) {
        String url = resHost + key;
        AppHelper.logDebug(url);
        HttpUtil.getUrlTextDefault(url, downloaded);
    }

    // 初始化远程配置文件
    public static void init(String[] _preloadKeys) {
        // While a load is in flight, a second init is ignored, including its keys. Once the load
        // finishes, calling init again reloads.
        if (RemoteConfig.loading) {
            return;
        }

        preloadKeys = _preloadKeys;

        // e.g. appId "42" gives resHost + "ui/app_42/".
        baseUrl = (resHost + "ui/app_{APPID}/").replace("{APPID}", AppInfo.appId);

        String url = baseUrl + "config.php?d=" + AppUtils.formatNowTimestamp();

        RemoteConfig.loading = true;
        HttpUtil.getUrlJsonDefault(url, new DownloadCallback<JSONObject>() {
            @Override
            public void onFail(Object error) {
                // A failure keeps the previous config and clears the flag so init can be retried.
                RemoteConfig.loading = false;
            }

            @Override
            public void onSuccess(JSONObject data) {
                RemoteConfig.loading = false;
                // config is assigned before preloadAll because resolveUrl reads it.
                config = data;

                if (config != null) {
                    configLiveData.postValue(config);
                }

                preloadAll();
            }
        });
    }

    private static void sendDrawable(Callback callback, String filePath) {
        Drawable drawable = Drawable.createFromPath(filePath);
        // If the file cannot be decoded, the callback is never called.
        if (drawable == null) {
            return;
        }
        callback.onResult(drawable);
    }

    private static void sendText(Callback callback, String text) {
        callback.onResult(text);
    }

    private static void logPreloadMessage(String url, String path) {
        AppHelper.logDebug("preload:" + url + " to " + path);
    }

    public static void preloadAll() {
        String[] keys = preloadKeys;
        if (keys == null) {
            return;
        }

        if (keys.length == 0) {
            return;
        }

        // Each key is resolved and fetched on its own; the results are only logged, through
        // StringCallback.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String url = resolveUrl(key);
            FileUtils.getCachedFile(url, new StringCallback(url));
        }
    }

}
