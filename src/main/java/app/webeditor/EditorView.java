/*
 * Wraps a JavaScript-enabled WebView around the server's editor page. openDocument loads the page,
 * records the session and keeps the local path and download URL, and the first finished page load
 * tells the listener the editor is ready. setEditorListener downloads the server copy over the
 * local file, using the activity given to setActivity. release reports closing, clears the session
 * and destroys the view.
 */
package app.webeditor;

import app.callback.Callback;
import app.editor2.DocEditorUtils;
import app.editor2.EditorEventListener;
import app.media.MediaTypeResolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.business.FileSaver;

import res.StringIds;

/**
 * Editor view for documents edited on the web-office server (editor URLs holding
 * "/weboffice_client/"). The page edits the server's copy; the local file is refreshed from the
 * "downloadurl" parameter of the editor URL when the screen needs the document.
 */
public class EditorView extends app.editor2.EditorView {
    AppCompatActivity activity;
    EditorEventListener listener;
    /**
     * Null when the editor URL has no "downloadurl" query parameter.
     */
    String downloadUrl;
    String filePath;
    int docType;
    boolean vip = false;
    /**
     * Reset by each openDocument, so the next finished page reports ready again.
     */
    boolean loaded = false;
    /**
     * Set when a download starts and never cleared in this class; isSaveable returns it.
     */
    boolean saving = false;

    public EditorView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page counts as the editor's init.
                if (!loaded && listener != null) {
                    loaded = true;
                    listener.onReady();
                }
            }
        });
    }

    @Override
    public void openDocument(String url, String fileName, String filePath, int fileSize) {
        // The stripped URL is used for loading, for the query lookup and for both session records,
        // so all four agree.
        String pageUrl = DocEditorUtils.stripLastOpenPrefix(url);
        this.filePath = filePath;
        this.docType = MediaTypeResolver.getMediaTypeForPath(fileName);
        this.downloadUrl = Uri.parse(pageUrl).getQueryParameter("downloadurl");
        // Cleared before loadUrl so that the new page's finish counts as ready.
        this.loaded = false;
        loadUrl(pageUrl);
        DocEditorUtils.saveSession(pageUrl, fileName, filePath, fileSize);
        DocEditorUtils.recordLatestSession(pageUrl, docType);
    }

    /**
     * Saves the server's copy to the local file, then answers; with no download URL the local
     * file is used as it is.
     */
    @Override
    public void setEditorListener(Callback callback) {
        if (downloadUrl == null) {
            // Answers null right away, so the caller goes on with the local file unchanged.
            callback.onResult(null);
            return;
        }
        saving = true;
        FileSaver.getInstance().downloadAndSave(activity, downloadUrl, filePath, StringIds.saveSuccess, callback);
    }

    @Override
    public void setListener(EditorEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getStatusColor() {
        return DocEditorUtils.colorForStatus(docType);
    }

    /** The page asks the app for no files, so there is no result to hand on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Closes the editor; the server keeps the edits. */
    @Override
    public void release() {
        if (listener != null) {
            listener.onClosed();
        }
        DocEditorUtils.clearSession();
        // The listener and activity are dropped after onClosed so that no later page event reaches
        // them, and destroy runs last because the WebView cannot be used after it.
        listener = null;
        activity = null;
        destroy();
    }

    @Override
    public void setVIP(boolean vip) {
        this.vip = vip;
    }

    @Override
    public boolean isSaveable() {
        return saving;
    }
}
