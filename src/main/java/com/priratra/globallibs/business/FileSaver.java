/*
 * Saves files for the user. It downloads a URL to a named file and shows a delayed toast for the
 * outcome, asks the server whether a file exists, and renames or copies a local file after
 * prompting for a new name. saveFileTo rejects invalid or clashing names before it touches the
 * file, and the mode value chooses between copy and rename. Toasts are shown first, then the
 * optional callback is told the result.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

import app.callback.DownloadCallback;

import app.callback.ResultCallback;

import android.app.Activity;

import app.core.AppHelper;

import app.dialogs.InputDialogManager;

import app.dialogs.ToastUtils;

import app.media.FileUtils;

import app.files.HttpUtil;

import app.files.StringUtils;

import media.FileChecker;

import app.media.FileInfo;

import res.Strings;

import java.io.File;

public class FileSaver {
    /**
     * Mode values for saveFileTo. Any other value leaves done true, so the callback reports
     * success without any file being changed.
     */
    public static int MODE_RENAME = 1;
    public static int MODE_COPY = 2;

    private static FileSaver instance;

    public static FileSaver getInstance() {
        if (instance == null) {
            instance = new FileSaver();
        }
        return instance;
    }

    /**
     * 下载url并提示结果
     *
     * @param activity   上下文
     * @param url        下载地址
     * @param successMsg 成功时提示的文字资源id
     */
    public void downloadAndSave(Activity activity, String url, String filename, int successMsg, Callback<Object> callback) {
        HttpUtil.downloadAndRename(url, filename, new DownloadCallback<String>() {

            @Override
            public void onSuccess(String obj) {
                // The success toast appears after 1000 ms; the failure path uses a 500 ms delay.
                AppHelper.runOnMainDelayed(1000, () -> showSaveResult(activity, successMsg, callback));
            }

            @Override
            public void onError(Object err) {
                AppHelper.runOnMainDelayed(500, () -> showDownloadFailure(activity, callback, err));
            }
        });
    }

    /**
     * The callback may be null, in which case only the toast is shown.
     */
    private static void showSaveResult(Activity activity, int successMsg, Callback<Object> callback) {
        ToastUtils.showResIdWithContext(activity, successMsg);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private static void showDownloadFailure(Activity activity, Callback<Object> callback, Object err) {
        ToastUtils.showResIdWithContext(activity, Strings.downloadFailed);
        if (callback != null) {
            callback.onError(err);
        }
    }

    public void checkFileExist(String fileUrl, DownloadCallback<Boolean> callback) {
        ServerApi.getInstance().checkFileExist(fileUrl, callback);
    }

    public void saveFileTo(Activity activity, String dir, FileInfo fileInfo, int mode, Callback<Object> callback) {
        // The dialog is pre-filled with the current name without its extension.
        InputDialogManager.getInstance().showInputDialog(activity, Strings.renameTitle, fileInfo.fileName, new ResultCallback<String>() {
            @Override
            public void onConfirm(String inputText) {
                // 检验命名是否符合规定，或存在
                inputText = StringUtils.sanitizeFileName(inputText);
                if (StringUtils.isEmpty(inputText)) {
                    // 命名不合法
                    ToastUtils.showResId(Strings.invalidName);
                    return;
                }
                // The original extension is always kept. For example, input "report" with
                // extension "pdf" gives "report.pdf".
                String fileName = inputText + "." + fileInfo.fileExt;
                // 检测重名
                if (FileChecker.exists(dir, fileName)) {
                    // 存在重名文件
                    ToastUtils.showResId(Strings.fileExists);
                    return;
                }
                // dir is joined by plain concatenation, so it must end with a path separator; for
                // example "/data/docs/" plus "a.pdf".
                File file = new File(dir + fileInfo.getFullName());
                boolean done = true;
                if (mode == MODE_COPY) {
                    done = FileUtils.copyFile(file, dir + fileName);
                } else if (mode == MODE_RENAME) {
                    done = file.renameTo(new File(dir + fileName));
                }
                // A failed copy or rename shows the failure and reports no success.
                if (!done) {
                    ToastUtils.showFailure();
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
