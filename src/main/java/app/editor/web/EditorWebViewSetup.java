/*
 * Installs the editor WebView's chrome and page clients. The chrome client answers the page's file
 * inputs by launching an image picker with request code 101. It keeps the page's callback until
 * onActivityResult, forwarded by EditorView, supplies compressed image URIs or null. The page
 * client is rebuilt for each document by setupWebViewClient. It serves matching requests locally
 * from PDFs, bundled assets and fonts before letting them reach the network, and it logs renderer
 * crashes.
 */
package app.editor.web;

import app.callback.AdCompleteListener;
import app.core.AppHelper;
import app.core.AppInfo;

import app.editor2.DocEditorUtils;

import app.media.CompressOptions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

import com.priratra.globallibs.business.EditorUrlManager;

import res.StringIds;

import stats.XmlEntryHandler;

import app.dialogs.ToastUtils;

import java.util.List;

class EditorWebViewSetup {
    /**
     * Holds the page's callback across the picker activity. WebView expects onReceiveValue once
     * for each chooser this client claimed.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private final EditorView editor;

    public EditorWebViewSetup(EditorView editor) {
        this.editor = editor;
        editor.setWebChromeClient(new FileChooserClient());
    }

    class FileChooserClient extends WebChromeClient {
        FileChooserClient() {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Images cannot be inserted into documents larger than 90 MB
            if (EditorWebViewSetup.this.editor.fileSize <= 94371840) {
                // Returning true below tells WebView this client now owns the callback. The
                // oversized branch returns false after its toast and never stores it.
                EditorWebViewSetup.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                EditorWebViewSetup.this.editor.activity.startActivityForResult(Intent.createChooser(intent, "图片选择"), 101);
                return true;
            }
            ToastUtils.showErrorResWithContext(EditorWebViewSetup.this.editor.activity, StringIds.fileTooLarge);
            return false;
        }
    }

    public void clearCallback() {
        this.filePathCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ValueCallback<Uri[]> valueCallback;
        // A different request code, or no pending callback, just clears the field. A cancelled or
        // empty pick answers null so the page's file input can be used again.
        if (requestCode != 101 || (valueCallback = this.filePathCallback) == null) {
            this.filePathCallback = null;
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            valueCallback.onReceiveValue(null);
            this.filePathCallback = null;
        } else {
            // Successful picks are processed only when AppHelper.runWhenReady fires onComplete, so
            // the callback stays pending until then.
            AppHelper.runWhenReady(new AdCompleteListener() {
                @Override
                public void onComplete() {
                    EditorWebViewSetup.this.handleChooserResult(data);
                }
            });
        }
    }

    private void handleChooserResult(Intent data) {
        // Images are compressed to at most 1920 pixels wide at quality 80 before their URIs are
        // returned. The field is then cleared so a later result cannot answer twice.
        List<Uri> uris = DocEditorUtils.getIntentUris(data);
        CompressOptions opts = new CompressOptions();
        opts.maxWidth = 1920;
        opts.quality = 80;
        this.filePathCallback.onReceiveValue(DocEditorUtils.buildSupportedUris(uris, opts, this.editor.activity));
        this.filePathCallback = null;
    }

    void setupWebViewClient() {
        // Uses currentUrl's host, so it must run after openDocument sets that field. Paths under
        // /assets/ on that host, over http or https, are served from the app's bundled assets.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder().setDomain(EditorUrlManager.getHost(this.editor.currentUrl)).setHttpAllowed(true).addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(AppInfo.context)).build();
        this.editor.setWebViewClient(new EditorWebViewClient(assetLoader));
    }

    static class EditorWebViewClient extends WebViewClientCompat {
        private final WebViewAssetLoader interceptor;

        EditorWebViewClient(WebViewAssetLoader interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // didCrash exists only from API 26, and only a real crash is logged. The base class's
            // result decides whether the loss counts as handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail.didCrash()) {
                XmlEntryHandler.logRenderCrash(detail.toString());
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // Order matters: a local PDF is checked first, and local debug mode sends everything
            // else to the network. Otherwise bundled assets come next, then font resources. A null
            // return lets WebView fetch the URL itself.
            String url = request.getUrl().toString();
            AppHelper.logDebug("url= " + url);
            WebResourceResponse localPdf = FontResourceHandler.loadLocalPdf(url);
            if (localPdf != null) {
                return localPdf;
            }
            if (EditorUrlManager.isLocalDebug()) {
                AppHelper.logDebug("test= " + request.getMethod() + " : " + url);
                return super.shouldInterceptRequest(webView, request);
            }
            WebResourceResponse response = this.interceptor.shouldInterceptRequest(request.getUrl());
            if (response != null) {
                return response;
            }
            WebResourceResponse fontResponse = FontResourceHandler.interceptRequest(url);
            if (fontResponse == null) {
                AppHelper.logDebug("real_http= " + url);
            }
            return fontResponse;
        }
    }
}
