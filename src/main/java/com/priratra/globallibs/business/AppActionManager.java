/*
 * Routes app-level actions to the server API singleton and to login state: usage and error
 * reports, account deletion, feedback and complaints, upgrade prompts, debug commands and logout.
 * Feedback with attachments runs in two stages. sendFeedbackWithFiles registers the params' URIs
 * with the shared UriUploadManager and starts the upload. ProcessCallback then comes back through
 * forward into sendContentWithFiles, which appends the uploaded links and hands the text to
 * sendFeedback. Caller callbacks are wrapped so that a success arrives as true and an error object
 * passes through unchanged.
 */
package com.priratra.globallibs.business;

import model.LibConfig;

import app.callback.DownloadCallback;

import android.app.Activity;

import app.core.AppHelper;

import app.core.AppInfo;

import app.core.PrefsStore;

import app.dialogs.ToastUtils;

import app.files.AppUtils;

import app.files.SystemUtil;

import app.media.FileInfo;

import app.media.FileUtils;

import update.UpdateDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppActionManager {
    /**
     * Static bridge that lets ProcessCallback reach the private sendContentWithFiles once the
     * upload succeeds; the upload result arrives as flag.
     */
    public static void forward(AppActionManager manager, UriUploadManager task, HashMap params, String contact, DownloadCallback callback, Boolean flag) {
        manager.sendContentWithFiles(task, params, contact, callback, flag);
    }

    private static AppActionManager instance;

    /**
     * Creates the shared instance on the first call, using a null check without synchronization.
     */
    public static AppActionManager getInstance() {
        if (instance == null) {
            instance = new AppActionManager();
        }
        return instance;
    }

    /**
     * Used as the delayed action scheduled by logoutAndExit.
     */
    private static void exitApp(Activity activity) {
        SystemUtil.exitApp(activity);
    }

    /**
     * Appends one tag per uploaded file link to the content. For example, content "hi" with files
     * ["u1"] becomes "hi\n[IMG]u1[/IMG]". The contact is passed on to sendFeedback,
     * and flag is not used.
     */
    private void sendContentWithFiles(UriUploadManager upload, HashMap params, String contact, DownloadCallback<Boolean> callback, Boolean flag) {
        JSONObject map = upload.buildUriParams(params);
        String msg = map.optString("content");
        // 追加远程图片[IMG]标识
        JSONArray files = map.optJSONArray("files");
        // Each link is read with optString, so every entry of the files array adds one tag line in
        // array order.
        for (int i = 0; i < files.length(); i++) {
            msg += "\n[IMG]" + files.optString(i) + "[/IMG]";
        }
        sendFeedback(msg, contact, callback);
    }

    /**
     * 上报事件
     */
    public void reportUsage(String type, Object... params) {
        // The varargs array is passed through as is; nothing is returned or awaited.
        ServerApi.getInstance().reportUsage(type, params);
    }

    /**
     * 上报错误
     */
    public void reportError(int errno, String content) {
        // Both callbacks are empty, so the outcome of the error report is dropped and the caller
        // gets no signal.
        ServerApi.getInstance().reportError(errno, content, new DownloadCallback() {

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onError(Object err) {
            }
        });
    }

    public void reportRegistration() {
        // Sends the ad-behaviour report with the fixed code 4 and does not wait for a result.
        ServerApi.getInstance().reportAdBehaviour(4);
    }

    public String buildPlainUrl(String url, HashMap<String, String> param) {
        return ServerApi.getInstance().buildPlainUrl(url, param);
    }

    public void deleteAccount(DownloadCallback<Boolean> callback) {
        // The local logout happens only after the server confirms the cancellation. On error the
        // session stays logged in and the error object reaches the caller unchanged.
        ServerApi.getInstance().cancelAccount(new DownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                LoginManager.getInstance().logout();
                callback.onSuccess(true);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    public void showUpgradeDialog(Activity activity) {
        // No dialog is shown when no config is loaded or when the installed version is current.
        // For example, installed 12 with latest 12 returns early; latest 13 shows the dialog with
        // the config's update URL and description plus the app channel.
        LibConfig config = LoginManager.getInstance().getLibConfig();
        if (config == null) {
            return;
        }
        if (AppInfo.versionCode >= config.latestVersionCode) {
            return;
        }
        UpdateDialog.getInstance().show(activity, config.updateUrl, config.updateDesc, AppInfo.channel);
    }

    /**
     * Tries each command form in a fixed order and stops at the first match, returning true; false
     * means no form matched. Later checks are substring matches, so earlier, stricter parses take
     * precedence.
     */
    public boolean handleDebugCommand(String command) {
        String[] parts = AppUtils.parseUidAuth(command);
        if (parts != null) {
            // parts[1] is parsed as the integer id and parts[0] is stored with it; a non-numeric
            // parts[1] throws NumberFormatException before anything is saved.
            AppInfo.saveAccount(Integer.parseInt(parts[1]), parts[0]);
            ToastUtils.showMsg(parts[1] + " logged in");
            return true;
        }
        String serverUrl = AppUtils.checkDocEditorUrl(command);
        if (serverUrl != null) {
            EditorUrlManager.serverUrl = serverUrl;
            ToastUtils.showMsg(serverUrl + " is set");
            return true;
        }
        if (command.equals("enable_log")) {
            AppHelper.debug = true;
            // Sets the flag for the running process and also stores it under LOG_ENABLE in the
            // prefs store.
            PrefsStore.putBool("LOG_ENABLE", true);
            ToastUtils.showMsg("LOG ENABLED");
            return true;
        }
        if (command.contains("change aippt apitype=")) {
            // Only the last character is kept, so "change aippt apitype=3" sets "3" and "...=12"
            // sets "2". A command containing "apitype2=" does not contain "apitype=", so it skips
            // this branch.
            char type = command.charAt(command.length() - 1);
            ApiTypeConfig.apiType = String.valueOf(type);
            ToastUtils.showMsg("apitype = " + type);
            return true;
        }
        if (command.contains("change aippt apitype2=")) {
            char type2 = command.charAt(command.length() - 1);
            ApiTypeConfig.apiType2 = String.valueOf(type2);
            ToastUtils.showMsg("apitype2 = " + type2);
            return true;
        }
        if (command.contains("change editor=")) {
            // A non-digit last character leaves editorType at 0. A digit other than 0 or 1 is
            // stored without a toast, so "change editor=5" saves 5 silently.
            char digit = command.charAt(command.length() - 1);
            int editorType = 0;
            if (Character.isDigit(digit)) {
                editorType = Character.getNumericValue(digit);
            }
            PrefsStore.putInt("debugEditorType", editorType);
            if (editorType == 0) {
                ToastUtils.showMsg("editor = WPS");
            } else if (editorType == 1) {
                ToastUtils.showMsg("editor = Only Office");
            }
            return true;
        }
        return false;
    }

    public void notifyDocSaved(String name, String url) {
        FileInfo info = FileUtils.parseFileInfo(name);
        // 文件名加后缀
        String fullName = info.fileName + "." + info.fileExt;
        // 发给服务器
        ServerApi.getInstance().notifyDocSaved(fullName, url);
    }

    /**
     * 退出登陆，清理首次打开的标志，1.5秒后退出app
     */
    public void logoutAndExit(Activity activity, Class<?> mainActivity) {
        // 退出登陆
        LoginManager.getInstance().logout();
        LoginManager.getInstance().clearFirstLaunchFlag();
        AppHelper.runOnActivityDelayed(activity, 1500, () -> exitApp(activity));
    }

    /**
     * 发送反馈信息
     */
    public void sendFeedback(String content, String contact, DownloadCallback<Boolean> callback) {
        // The server's result object is dropped; the caller only learns success as true or gets
        // the error object.
        ServerApi.getInstance().submitFeedback(content, contact, new DownloadCallback() {

            @Override
            public void onSuccess(Object obj) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    /**
     * 上传参数中的文件后，发送内容和文件链接
     */
    public void sendFeedbackWithFiles(HashMap<String, Object> params, String contact, DownloadCallback<Boolean> callback) {
        // Uris must be registered before startUpload. After upload, ProcessCallback sends the
        // content plus file links through sendFeedback, with the contact.
        UriUploadManager service = UriUploadManager.getInstance();
        // 注册所有的uri参数
        service.registerUris(params);
        service.startUpload(new ProcessCallback(this, service, params, contact, callback));
    }


    public void sendComplaint(String reason, String problem, String contact,
                              DownloadCallback<Boolean> callback) {
        // Reason and problem go to the typed-feedback endpoint; the result is wrapped the same way
        // as in sendFeedback.
        ServerApi.getInstance().sendFeedbackWithType(reason, problem, contact,
                new DownloadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onError(Object err) {
                        callback.onError(err);
                    }
                });
    }
}
