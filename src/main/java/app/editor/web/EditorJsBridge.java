/*
 * JavaScript bridge for the editor WebView, registered on the page as "ReactNativeWebView". It
 * answers page queries about editor state and forwards page messages, usage and errors to the
 * EditorView and reporting services. It writes saved documents to disk in a start, chunk, finish
 * sequence. WebView calls @JavascriptInterface methods on its own background thread, so work that
 * touches the WebView or dialogs is posted to the UI thread. The non-annotated methods go the
 * other way, building small script calls and running them in the page.
 */
package app.editor.web;

import app.core.AppHelper;
import app.core.AppInfo;

import app.callback.Callback;

import app.media.FileUtils;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.ui.UiUtils;

import res.StringIds;

import app.analytics.Analytics;

import app.files.AppUtils;
import app.files.StringUtils;

import app.dialogs.ToastUtils;
import app.dialogs.WebPageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class EditorJsBridge {
    /**
     * Open only between startSaveBlob and finishSaveBlob or abortSave; null means no save is in
     * progress. Chunks are appended in the order the page sends them.
     */
    FileOutputStream blobStream;
    private final EditorView editor;
    final String scriptPrefix = "(function(){";
    final String scriptSuffix = "})()";

    public EditorJsBridge(EditorView editorView) {
        this.editor = editorView;
        editorView.addJavascriptInterface(this, "ReactNativeWebView");
    }

    /**
     * Skipped once the activity is gone. Otherwise it is posted to the UI thread, because
     * evaluateJavascript must run there.
     */
    public void execJavascript(String script) {
        if (!UiUtils.isActivityGone(this.editor.activity)) {
            AppHelper.logDebug("execJavascript:" + script);
            this.editor.activity.runOnUiThread(() -> runScript(script));
        }
    }

    @JavascriptInterface
    public boolean isVIP() {
        return this.editor.vip;
    }

    @JavascriptInterface
    public void saveBlob(String content) {
        // Each chunk arrives base64 encoded from the page and is decoded to raw bytes before it is
        // appended.
        byte[] buffer = Base64.decode(content, Base64.DEFAULT);
        // After a failed start or chunk the stream is gone, and the rest of the save is dropped.
        if (this.blobStream == null) return;
        try {
            this.blobStream.write(buffer);
        } catch (IOException e) {
            AppHelper.logException(e);
            abortSave();
        }
    }

    @JavascriptInterface
    public void finishSaveBlob() {
        // The loading prompt is released first so it closes on every path. Success flushes and
        // closes the file, clears the stream, shows the saved toast and marks the document
        // unchanged so isDocChanged reports false.
        this.editor.dialogs.release();
        if (this.blobStream == null) return;
        try {
            this.blobStream.flush();
            this.blobStream.close();
            this.blobStream = null;
            ToastUtils.showResId(StringIds.saveSuccess);
            this.editor.docChanged = false;
        } catch (IOException e) {
            AppHelper.logException(e);
            abortSave();
        }
    }

    /**
     * Shared failure path for start, chunk and finish. It releases the prompt, then closes and
     * clears any open stream, logging a close failure instead of throwing. It always ends with the
     * save-failed toast.
     */
    void abortSave() {
        this.editor.dialogs.release();
        try {
            if (this.blobStream != null) {
                this.blobStream.close();
                this.blobStream = null;
            }
        } catch (Exception e) {
            AppHelper.logException(e);
        }
        ToastUtils.showResId(StringIds.saveFailed);
    }

    @JavascriptInterface
    public void startSaveBlob(boolean isSave) {
        // Shows the loading prompt, then opens and truncates the file at editor.filePath. If
        // opening fails, abortSave reports it and blobStream stays null, so later chunks are
        // ignored.
        this.editor.dialogs.showExitPrompt();
        File file = new File(this.editor.filePath);
        try {
            this.blobStream = new FileOutputStream(file);
        } catch (IOException e) {
            AppHelper.logException(e);
            abortSave();
        }
    }

    @JavascriptInterface
    public void appUsage(String category, String action, String label) {
        Analytics.trackUsage(category, action);
        AppActionManager.getInstance().reportUsage(category, action, label);
    }

    @JavascriptInterface
    public void showLoading() {
        this.editor.dialogs.showExitPrompt();
    }

    @JavascriptInterface
    public void appErr(int code, String args) {
        AppActionManager.getInstance().reportError(code, args);
    }

    @JavascriptInterface
    public void reloadEditor(int type) {
        this.editor.dialogs.showErrorDialog(type);
    }

    @JavascriptInterface
    public void docChanged() {
        this.editor.docChanged = true;
    }

    @JavascriptInterface
    public void downloadURL(String url) {
        // The target path comes from the URL's parsed file info and the editor's file name.
        // Passing quit as false keeps the editor open after the download finishes.
        this.editor.exportFile(url, FileUtils.getDownloadPath(FileUtils.parseFileInfo(url), this.editor.fileName), false, StringIds.downloadSuccess);
    }

    @JavascriptInterface
    public void tipVIP() {
        ToastUtils.showRetryFailed();
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        this.editor.handleMessage(msg);
    }

    @JavascriptInterface
    public void openURL(String name, final String url) {
        // Bridge calls arrive off the UI thread, so the web dialog is opened through the
        // activity's UI thread.
        AppHelper.runOnUiThread(this.editor.activity, () -> openWebDialog(url));
    }

    @JavascriptInterface
    public boolean isKeyboardVisible() {
        return this.editor.keyboardWatcher.keyboardVisible;
    }

    @JavascriptInterface
    public String appChannel() {
        return AppInfo.channel;
    }

    @JavascriptInterface
    public boolean isGlobal() {
        return AppHelper.isGlobalApp();
    }

    @JavascriptInterface
    public void setClipboardData(String content) {
        Analytics.trackAction("获取剪贴板");
        AppUtils.copyToClipboard(AppInfo.context, content);
    }

    @JavascriptInterface
    public String getClipboardData() {
        Analytics.trackAction("获取剪贴板");
        return AppUtils.readClipboard();
    }

    @JavascriptInterface
    public boolean hasLocalFont(String fontName) {
        return FontResourceHandler.hasFontAsset(fontName);
    }

    @JavascriptInterface
    public boolean isDocChanged() {
        return this.editor.docChanged;
    }

    public void raiseEditor(float keyboardHeight) {
        // The float is concatenated into the call text. For example, 840.0 becomes
        // editorWin['Velritec_raiseEditor'](840.0).
        execJavascript("editorWin['Velritec_raiseEditor'](" + keyboardHeight + ")");
    }

    public void hideInput() {
        execJavascript("js_inputHide()");
    }

    public void resumeEditor() {
        execJavascript("editorWin['Velritec_resumeEditor']()");
    }

    public void closeEditor() {
        execJavascript("js_closeEditor()");
    }

    public void startDownload(int action) {
        execJavascript("js_startDownload(" + action + ")");
    }

    public void requestClosePopup(Callback<String> cb) {
        // evaluateJavascript hands back the function's result JSON-encoded, which is why the
        // result handler compares against quoted text.
        this.editor.evaluateJavascript("javascript:(function(){return editorWin[\"Velritec_closePop\"]()})()", result -> deliverClosePopResult(cb, result));
    }

    // Empty, "" and null results from the page are reported as null.
    private static void deliverClosePopResult(Callback cb, String result) {
        if (StringUtils.isEmpty(result) || result.equals("\"\"") || "null".equals(result)) {
            result = null;
        }
        cb.onResult(result);
    }

    private void runScript(String script) {
        this.editor.evaluateJavascript(script, null);
    }

    private void openWebDialog(String url) {
        WebPageDialog.getInstance().showWebDialog(this.editor.activity, url, 0);
    }
}
