/*
 * Uploads content Uris found in a parameter map, then rewrites the map as JSON with each Uri
 * replaced by its uploaded URL. Callers register Uris with registerUris, start uploading with
 * startUpload, and after success call buildUriParams; the steps share uriToUrl. Uploads run one at
 * a time: uploadNext starts the first Uri still mapped to null. Its completion stores the URL and
 * calls uploadNext again, until none remain and the callback gets true.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;
import callback.UploadCallback;

import android.net.Uri;

import app.core.AppHelper;
import app.core.AppInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.res.StringRes;

public class UriUploadManager {
    private static UriUploadManager instance;
    /**
     * A null value means the Uri is not uploaded yet. Entries are never removed; registering a Uri
     * again resets it to null, so it is uploaded again.
     */
    HashMap<Uri, String> uriToUrl = new HashMap<>();
    public boolean useHttpUpload = false;
    Callback<Boolean> resultCallback;

    public static UriUploadManager getInstance() {
        if (instance == null) {
            instance = new UriUploadManager();
        }
        return instance;
    }

    /**
     * Only Uri and Uri[] values are recorded; other values are left for buildUriParams to copy.
     * resultCallback is cleared until startUpload sets a new one.
     */
    public void registerUris(HashMap<String, Object> params) {
        if (params == null) return;
        resultCallback = null;
        for (HashMap.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Uri) {
                Uri uri = (Uri) value;
                uriToUrl.put(uri, null);
            } else if (value instanceof Uri[]) {
                Uri[] uris = (Uri[]) value;
                for (Uri uri : uris) {
                    uriToUrl.put(uri, null);
                }
            }
        }
    }

    /**
     * Example: {"img": u, "tags": ["a","b"], "n": 3}, with u uploaded to U, gives
     * {"img":"U","tags":["a","b"],"n":3}. A single Uri that was never uploaded maps to null, and
     * JSONObject.put with null removes the key.
     */
    public JSONObject buildUriParams(HashMap<String, Object> params) {
        if (params == null) return null;
        JSONObject uriParams = new JSONObject();
        for (HashMap.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                if (value instanceof Uri) {
                    Uri uri = (Uri) entry.getValue();
                    uriParams.put(key, uriToUrl.get(uri));
                } else if (value instanceof Uri[]) {
                    Uri[] uris = (Uri[]) entry.getValue();
                    JSONArray uriArray = new JSONArray();
                    for (Uri innerUri : uris) {
                        uriArray.put(uriToUrl.get(innerUri));
                    }
                    uriParams.put(key, uriArray);
                } else if (value instanceof String[]) {
                    String[] strArr = (String[]) entry.getValue();
                    JSONArray strArray = new JSONArray();
                    for (String s : strArr) {
                        strArray.put(s);
                    }
                    uriParams.put(key, strArray);
                } else {
                    uriParams.put(key, entry.getValue());
                }
            } catch (Exception e) {
                // Any exception while building the JSON is handed to AppHelper.throwRuntime.
                AppHelper.throwRuntime(e);
            }
        }
        return uriParams;
    }

    /**
     * Each call scans the whole map and handles only the first pending Uri; HashMap order leaves
     * the upload order unspecified. On an upload error the chain stops with a localized failure
     * message, and the remaining Uris stay null.
     */
    private void uploadNext() {
        for (HashMap.Entry<Uri, String> entry : uriToUrl.entrySet()) {
            final Uri uri = entry.getKey();
            String url = entry.getValue();
            if (url == null) {
                // Both branches store the returned string as the Uri's URL; the flag only chooses
                // uploadTempUri over uploadUri.
                if (useHttpUpload) {
                    CacheFileManager.getInstance().uploadTempUri(uri, new UploadCallback() {
                        @Override
                        public void onError(Object error) {
                            resultCallback.onError(AppInfo.context.getString(StringRes.fileLoadFailed));
                        }

                        @Override
                        public void onComplete(String result) {
                            uriToUrl.put(uri, result);
                            uploadNext();
                        }
                    });
                } else {
                    CacheFileManager.getInstance().uploadUri(uri, new UploadCallback() {
                        @Override
                        public void onError(Object error) {
                            resultCallback.onError(AppInfo.context.getString(StringRes.fileLoadFailed));
                        }

                        @Override
                        public void onComplete(String result) {
                            uriToUrl.put(uri, result);
                            uploadNext();
                        }
                    });
                }
                // Returning here keeps only one upload in flight at a time.
                return;
            }
        }
        // Reached only when no entry is still null, which includes an empty map.
        resultCallback.onSuccess(true);
    }

    public void startUpload(Callback<Boolean> callback) {
        // Must come after registerUris; the callback is stored before uploadNext so it is already
        // set when the chain finishes.
        resultCallback = callback;
        uploadNext();
    }
}
