/*
 * Gives subclasses shared helpers for event listeners, file and image pickers, camera, speech
 * input, status bar styling, toasts and loading dialogs. Listeners added through addListener are
 * registered with ReportService and recorded in evtlist, so onDestroy can unregister each one.
 * File, speech and subscription flows that start another activity get their results back through
 * onActivityResult. It passes every result to the picker, to the speech helper once one exists,
 * and to SubscriptionManager.
 */
package com.priratra.globallibs.base;

import events.EventListener;
import events.ReportService;

import app.media.FileInfoCallback;
import app.media.FilePicker;
import app.media.PictureSelectorHelper;

import app.callback.DownloadCallback;

import app.files.SpeechHelper;
import app.editor2.EditorWebView;
import app.core.AppHelper;
import app.core.AppInfo;
import app.dialogs.LoadingDialog;
import app.dialogs.ToastUtils;
import res.Strings;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.business.SubscriptionManager;
import com.priratra.globallibs.ui.UiUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Maps each id registered through addListener to its listener; onDestroy sets it to null.
     */
    public HashMap<Integer, EventListener> evtlist = new HashMap<>();
    private final FilePicker filetool = new FilePicker();
    private SpeechHelper speechRecognize;
    protected AppCompatActivity context;

    /**
     * Only the first listener for an id is kept: a later call with the same id returns without
     * registering anything.
     */
    public void addListener(@NonNull Integer id, @NonNull EventListener listener) {
        if (UiUtils.isActivityGone(this)) {
            return;
        }
        if (evtlist.containsKey(id)) { //只允许有一个listener
            return;
        }
        ReportService.getInstance()
                .addListener(id, listener);
        evtlist.put(id, listener);
    }

    public void removeListener(@NonNull Integer id, @NonNull EventListener listener) {
        if (UiUtils.isActivityGone(this)) {
            return;
        }
        ReportService.getInstance().removeListener(id, listener);
        evtlist.remove(id);
    }

    /**
     * Removes every listener for the id from ReportService but leaves evtlist unchanged, so
     * onDestroy still issues a removal for that entry.
     */
    public void removeListener(@NonNull Integer id) {
        ReportService.getInstance().removeListeners(id);
    }

    /**
     * 调用了这里，在后台APP的UI在最多进程里的快照是空白的（最近任务的数组列表中）
     */
    public void enableSecure() {
        // FLAG_SECURE also blocks screenshots and screen recording of this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    public void runUI(Runnable callback) {
        AppHelper.runOnUiThread(this, callback);
    }

    protected int getStatusBarHight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    public void googleLogin(@NonNull DownloadCallback<JSONObject> callback) {
        SubscriptionManager.getInstance().signInWithGoogle(this, callback);
    }
    public void hideLoading() {
        LoadingDialog.postDismiss(this);
    }

    public void showLoading() {
        LoadingDialog.show(this);
    }

    public void openAlbum(@NonNull String type, @NonNull FileInfoCallback callback) {
        filetool.pickImage(this, type, callback);
    }

    public void openFrontCamera(@NonNull String type, @NonNull FileInfoCallback callback) {
        filetool.requestFrontCamera(this, type, callback);
    }

    public void openCamera(String type, @NonNull FileInfoCallback callback) {
        filetool.requestCameraCapture(this, type, callback);
    }

    public void openAllFile(@NonNull FileInfoCallback callback) {
        // The picked files reach the callback through AppHelper.runWhenReady, whereas openAlbum
        // and the camera methods hand the callback straight to FilePicker.
        filetool.pickAnyFile(this, files -> AppHelper.runWhenReady(() -> callback.onFilesLoaded(files)));
    }

    /**
     * 打开文件
     * @param mimeType 类型如：application/pdf
     */
    public void openFile(@NonNull String mimeType, @NonNull FileInfoCallback callback) {
        filetool.pickFilesByMimeType(this, mimeType, files -> AppHelper.runWhenReady(() -> callback.onFilesLoaded(files)));
    }

    /**
     * 打开文件
     * @param mimeType 类型如：application/pdf
     */
    public void openFile(String[] mimeType, @NonNull FileInfoCallback callback) {
        filetool.pickFilesByMimeTypes(this, mimeType, files -> AppHelper.runWhenReady(() -> callback.onFilesLoaded(files)));
    }

    public void selectPics(boolean multi, @NonNull FileInfoCallback callback) {
        PictureSelectorHelper.openGallery(this, multi, callback);
    }

    protected void initOfficeStatusbar(View view, String path) {
        // The path's colour comes from EditorWebView.statusColorForPath and goes to
        // Color.parseColor, which throws IllegalArgumentException on an unparseable string.
        initStatusBar(false, view, EditorWebView.statusColorForPath(path));
    }

    protected void initOfficeViewBg(View view, String path) {
        view.setBackgroundColor(Color.parseColor(EditorWebView.statusColorForPath(path)));
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    protected void initStatusBar(boolean blackFont) {
        ImmersionBar.with(this)
                .statusBarDarkFont(blackFont)
                .init();
    }

    /**
     * findViewById returns null when no view in the current content has this id, so call this
     * after setContentView.
     */
    protected void initStatusBar(boolean blackFont, int id) {
        initStatusBar(blackFont, findViewById(id));
    }

    protected void initStatusBar(boolean blackFont, View target) {
        ImmersionBar.with(this)
                .statusBarDarkFont(blackFont)
                .statusBarView(target)
                .init();
    }

    protected void initStatusBar(boolean blackFont, View target, String color) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
        // before the status bar is configured.
        target.setBackgroundColor(Color.parseColor(color));
        ImmersionBar.with(this)
                .statusBarDarkFont(blackFont)
                .statusBarView(target)
                .init();
    }

    protected void initStatusBar(boolean blackFont, int viewId, String color) {
        initStatusBar(blackFont, findViewById(viewId), color);
    }

    public void tip(@NonNull Object text) {
        ToastUtils.showTextWithContextAlt(this, text.toString());
    }

    public void tip(@StringRes int resId) {
        ToastUtils.showResIdWithContext(this, resId);
    }

    public void tipSysErr() {
        ToastUtils.showGenericErrorWithContext(this);
    }

    public void tipSysErr(@NonNull String msg) {
        // The message is appended after the localized system error text and a full-width colon.
        ToastUtils.showTextWithContextAlt(this,
                AppInfo.context.getString(Strings.sys_err) + "：" + msg);
    }

    public void tipSysOK() {
        ToastUtils.showResIdWithContext(this, Strings.sys_ok);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        AppHelper.logDebug("onActivity onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        // This class assigns context only here, so it stays null until the first activity result
        // arrives unless a subclass sets it.
        context = this;

        // Results are passed on regardless of requestCode, so every handler below sees every
        // result.
        filetool.onActivityResult(requestCode, resultCode, data);


        if (speechRecognize != null) {
            speechRecognize.onActivityResult(this, requestCode, resultCode, data);
        }

        SubscriptionManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Map.Entry<Integer, EventListener> entry : evtlist.entrySet()) {
            ReportService.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        evtlist.clear();
        // After this, any later call that reaches evtlist would throw NullPointerException.
        evtlist = null;
    }

    public void speechRecognize(@NonNull String language,
                                @NonNull String prompt,
                                @NonNull DownloadCallback<List<String>> callback) {
        // One SpeechHelper is created on first use and then reused; onActivityResult passes
        // results to it only once it exists.
        if (speechRecognize == null) {
            speechRecognize = new SpeechHelper();
        }
        speechRecognize.startSpeechRecognition(this, prompt, language, callback);
    }
}
