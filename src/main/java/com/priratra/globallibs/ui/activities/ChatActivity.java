/*
 * Shows a support chat web page in a WebView and lets that page pick images from the device.
 * onCreate sets the layout and calls init, which wires the back button and then loads the page at
 * chatHost plus the current user's id and an app name-version tag. When the page asks for a file,
 * FileChooserClient stores the WebView's callback in filePathCallback and opens an image picker
 * with request code 1101. onActivityResult passes the result to handleFileResult, which answers
 * and then clears that stored callback. loadChatPage looks up the WebView by id, so it must run
 * after setContentView.
 */
package com.priratra.globallibs.ui.activities;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.DrawableRes;
import app.core.LayoutRes;

import app.editor2.DocEditorUtils;

import app.files.AppUtils;
import app.files.LocaleHelper;

import app.media.CompressOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.business.LoginManager;

import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity {
    // Host of the support chat page; the app.chat.base property points it at a stand-in.
    static final String chatHost = System.getProperty("app.chat.base", "https://www.chat.example");
    /**
     * Pending answer for the page's file chooser: FileChooserClient sets it and handleFileResult
     * clears it, and a new request replaces any earlier one.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    void init() {
        findViewById(DrawableRes.back)
                .setOnClickListener(this::onBackClick);
        loadChatPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFileResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChat);
        init();
    }

    void loadChatPage() {
        // The page path and both values are passed to buildPlainUrl to form the final address; the
        // name is appName, then a dash, then the version tag.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("visitor_id", LoginManager.getInstance().getUserId());
        params.put("visitor_name", AppInfo.appName + "-" + AppInfo.getAppVersionTag());
        String url = AppActionManager.getInstance().buildPlainUrl(chatHost + "/chat/kefuchat.html", params);

        AppHelper.logDebug("chat url : " + url);

        WebView webView = findViewById(DrawableRes.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page's scripts, and LOAD_DEFAULT lets
        // the WebView use its cache under normal HTTP cache rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView and does not hand it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Without this client the page's file inputs would not reach onShowFileChooser, so no
        // picker would open.
        webView.setWebChromeClient(new FileChooserClient());
        webView.loadUrl(url);

        // Web contents debugging is a static, process-wide switch, and it is turned on only for
        // debug builds.
        if (AppHelper.isDebugBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        AppUtils.hardenWebView(webView);
    }

    protected class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> valueCallback,
                FileChooserParams fileChooserParams
        ) {
            ChatActivity.this.filePathCallback = valueCallback;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // 1101 is the request code of the image picker
            startActivityForResult(Intent.createChooser(intent, "图片选择"), 1101);
            // Returning true tells the WebView that the request is being handled, so the stored
            // callback must later receive exactly one onReceiveValue call.
            return true;
        }
    }

    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one that arrives with no pending chooser, clears
        // the field and returns without calling any callback.
        if (requestCode != 1101 || filePathCallback == null) {
            filePathCallback = null;
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            // buildSupportedUris turns the picked URIs into the array that is handed back to the
            // page, using a maximum width of 1000 and a quality of 80.
            List<Uri> srcUris = DocEditorUtils.getIntentUris(data);
            CompressOptions compressOptions = new CompressOptions();
            compressOptions.maxWidth = 1000;
            compressOptions.quality = 80;
            Uri[] files = DocEditorUtils.buildSupportedUris(srcUris, compressOptions, this);
            filePathCallback.onReceiveValue(files);
            // Cleared after answering, so a later result cannot reach a callback that has already
            // been answered.
            filePathCallback = null;
        } else {
            // A cancelled pick still answers the page, or the WebView opens no later file chooser.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void onBackClick(View v) {
        finish();
    }
}
