/*
 * Turns a document into a URL for an in-app editor or viewer. openFile and openDocument both end
 * in openEditorRouted. When AdConfig.useWpsEditor is set it calls fetchServerUrl; otherwise it
 * calls openEditor. openEditor serves some files from a locally cached viewer page and, for the
 * rest, asks the user's server for parameters and appends them to the editor page URL. The static
 * serverUrl persists across calls until clearCache, and downloadUrl holds the last download link.
 * Results come back through the Callback, as a URL string on success.
 */
package com.priratra.globallibs.business;

import app.core.AppHelper;
import app.core.AppInfo;
import app.editor2.DocEditorUtils;
import app.files.StringUtils;
import app.media.FileInfo;
import app.media.MediaTypeResolver;

import app.callback.Callback;
import app.callback.DownloadCallback;
import callback.UploadCallback;

import api.ApiClient;

import com.priratra.globallibs.ui.UiUtils;

import config.AdConfig;
import app.types.MediaTypes;

import app.res.StringRes;

import java.util.Iterator;

import org.json.JSONObject;

public class EditorUrlManager {

    private static EditorUrlManager instance;

    private static boolean debugEnabled;

    static String cachedSessionId;

    /**
     * Overwritten by each successful fetchServerUrl response from its download field, so it only
     * reflects the most recent request.
     */
    public static String downloadUrl;

    /**
     * Filled lazily by openEditor from the logged-in user's server and reused by requestEditorUrl
     * until clearCache sets it back to null.
     */
    static String serverUrl;

    // Hosts of the blank new documents; the app.files.base property points both at a stand-in.
    static final String cnFilesHost = System.getProperty("app.files.base", "http://files-cn.example");
    static final String globalFilesHost = System.getProperty("app.files.base", "http://files-global.example");

    /**
     * On success, the download link and the original file URL are appended to the returned editor
     * URL, each RFC 3986 encoded. The append starts with "&", so the returned url is expected to
     * already carry a query part.
     */
    private void fetchServerUrl(String url, String action, Callback<String> callback) {
        ServerApi.getInstance().openWpsEditor(url, action, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null response is reported as onError(null), so callers must cope with a null
                // error payload.
                if (result == null) {
                    callback.onError(null);
                    return;
                }

                downloadUrl = result.optString("download");
                String wpsEditorUrl = result.optString("url");
                wpsEditorUrl += "&downloadurl=" + ApiClient.urlEncodeRfc3986(downloadUrl)
                        + "&originfileurl=" + ApiClient.urlEncodeRfc3986(url);
                callback.onSuccess(wpsEditorUrl);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    /**
     * In local debug mode every call returns one fixed host regardless of url; otherwise
     * StringUtils extracts the host from url.
     */
    public static String getHost(String url) {
        if (isLocalDebug()) {
            return "192.168.50.244";
        }
        return StringUtils.getHost(url);
    }

    public static EditorUrlManager getInstance() {
        if (instance == null) {
            instance = new EditorUrlManager();
            AppHelper.isDebugBuild();
        }
        return instance;
    }

    /**
     * True only when the build is a debug build and debugEnabled is set; release builds get false
     * whatever the flag holds.
     */
    public static boolean isLocalDebug() {
        if (!AppHelper.isDebugBuild()) {
            return false;
        }
        return debugEnabled;
    }

    /**
     * Media type 7 with isWpsSupported goes to the cached viewer. The file is downloaded under one
     * fixed cache name shared by every such file, and the viewer URL names that file.
     */
    void openEditor(String fileUrl, String action, boolean saveLocal, Callback<String> callback) {
        int fileType = MediaTypeResolver.getMediaTypeForPath(fileUrl);
        boolean usePdfJs = DocEditorUtils.isWpsSupported() && fileType == 7;

        if (usePdfJs) {
            CacheFileManager.getInstance().downloadToCache(
                    fileUrl,
                    "priratra_local_file_pdf.pdf",
                    new DownloadCallback<String>() {
                        @Override
                        public void onSuccess(String cachedPath) {
                            String editorUrl = "http://viewer.example/assets/office_editor/pdf/web/viewer.html?file=priratra_local_file_pdf.pdf";
                            callback.onSuccess(editorUrl);
                        }

                        @Override
                        public void onError(Object error) {
                            callback.onError(error);
                        }
                    });
            return;
        }

        // serverUrl is taken from the logged-in user only once. If it is still unset and nobody is
        // logged in, the call fails with a null error and no request is made.
        if (serverUrl == null) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                callback.onError(null);
                return;
            }
            serverUrl = LoginManager.getInstance().getUser().server;
        }

        requestEditorUrl(fileUrl, action, saveLocal, callback);
    }

    public void clearCache() {
        serverUrl = null;
        cachedSessionId = null;
    }

    /**
     * Example: action "edit", saveLocal true, editorMode 1 and response {"id":"a b"} give
     * editor_inapp.html?env=android&action=edit&iseditable=1&editormode=1&id=a%20b& on the
     * server's host, ending in an ampersand.
     */
    void requestEditorUrl(String fileUrl, String action, boolean saveLocal, Callback<String> callback) {

        ServerApi.getInstance().openDocViewer(serverUrl, fileUrl, getUserId(), action, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                if (result == null) {
                    callback.onError(null);
                    return;
                }

                String editorUrl = "http://{host}/assets/office_editor/editor_inapp.html";
                editorUrl = editorUrl.replace("{host}", EditorUrlManager.getHost(serverUrl));

                Iterator<String> keys = result.keys();

                StringBuilder sb = new StringBuilder("?env=android&action=" + action + "&");
                int fileType = MediaTypeResolver.getMediaTypeForPath(fileUrl);
                // The editable flag is also added for media type 7 even when saveLocal is false.
                if (saveLocal || fileType == 7) {
                    sb.append("iseditable=1&");
                }
                if (AdConfig.editorMode == 1) {
                    sb.append("editormode=1&");
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values come through optString, so non-string values appear in their string
                    // form; unlike these values, action is appended unencoded.
                    String value = result.optString(key, "");
                    sb.append(key).append("=").append(ApiClient.urlEncodeRfc3986(value)).append("&");
                }
                editorUrl += sb;

                callback.onSuccess(editorUrl);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Logged-in users are identified by their numeric user id, anonymous users by the device UUID.
     */
    String getUserId() {
        if (LoginManager.getInstance().isLoggedIn()) {
            return String.valueOf(AppInfo.getUserId());
        }
        return AppInfo.getUuid();
    }

    /**
     * PDFs skip the server only when useWpsEditor is off. The Uri is then copied into the cache
     * synchronously and the viewer URL is returned. Every other file is uploaded first and then
     * routed.
     */
    public void openFile(FileInfo file, String action, Callback<String> callback) {
        // PDFs open in the local pdf.js viewer
        if (!AdConfig.useWpsEditor && DocEditorUtils.isWpsSupported()
                && MediaTypes.isPdf(file.fileExt)) {
            // If saveUriToCache returns false, the caller gets onError(null) and no upload is
            // attempted.
            if (CacheFileManager.getInstance().saveUriToCache(file.uri, "priratra_local_file_pdf.pdf")) {
                callback.onSuccess("http://viewer.example/assets/office_editor/pdf/web/viewer.html?file=priratra_local_file_pdf.pdf");
            } else {
                callback.onError(null);
            }
            return;
        }
        CacheFileManager.getInstance().uploadTempFile(file, new UploadCallback() {
            @Override
            public void onComplete(String result) {
                // The URL returned by the upload becomes the fileUrl for routing, always with
                // saveLocal true.
                openEditorRouted(result, action, true, callback);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    public void openDocument(String fileUrl, String action, Callback<String> callback) {
        openEditorRouted(
                fileUrl,
                action,
                true,
                callback);
    }

    /**
     * The WPS path ignores saveLocal.
     */
    public void openEditorRouted(String fileUrl, String action, boolean saveLocal, Callback<String> callback) {
        if (AdConfig.useWpsEditor) {
            fetchServerUrl(fileUrl, action, callback);
        } else {
            openEditor(fileUrl, action, saveLocal, callback);
        }
    }

    /**
     * Types 0, 1 and 2 map to docx, xlsx and pptx templates, using cnFilesHost and a /docs/3 path
     * when the UI language is Chinese; any other type returns null. Example: type 1 in English
     * gives globalFilesHost + "/appres/en/new.xlsx".
     */
    public String getNewDocUrl(int fileType) {
        boolean isChinese = AppHelper.isChineseLanguage();
        if (fileType == 0) {
            if (isChinese) {
                return cnFilesHost + "/docs/3/new.docx";
            } else {
                return globalFilesHost + "/appres/en/new.docx";
            }
        } else if (fileType == 1) {
            if (isChinese) {
                return cnFilesHost + "/docs/3/new.xlsx";
            } else {
                return globalFilesHost + "/appres/en/new.xlsx";
            }
        } else if (fileType == 2) {
            if (isChinese) {
                return cnFilesHost + "/docs/3/new.pptx";
            } else {
                return globalFilesHost + "/appres/en/new.pptx";
            }
        }
        return null;
    }

    /**
     * Uses the same 0, 1, 2 numbering as getNewDocUrl and returns null for any other type.
     */
    public String getNewDocTitle(int fileType) {
        if (fileType == 0) {
            return UiUtils.getStringRes(StringRes.newDocument);
        } else if (fileType == 1) {
            return UiUtils.getStringRes(StringRes.newSpreadsheet);
        } else if (fileType == 2) {
            return UiUtils.getStringRes(StringRes.newPresentation);
        }
        return null;
    }
}
