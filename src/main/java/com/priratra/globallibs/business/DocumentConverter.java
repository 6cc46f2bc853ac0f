/*
 * Runs server-side document conversions and OCR as asynchronous tasks. Each public operation calls
 * submit with a task type, which uploads any URIs in the options through the shared
 * UriUploadManager over HTTP and rebuilds the options as JSON. pollResult then asks the server for
 * a task token, waits one second and starts fetchResult. fetchResult queries the task every second
 * until it gets "-1" or an http URL, and for a URL fetches that JSON for the caller. Retries are
 * posted to the main thread, and any error ends the chain at the caller's callback.
 */
package com.priratra.globallibs.business;

import app.callback.Callback;

import app.callback.DownloadCallback;

import android.net.Uri;

import app.core.AppHelper;

import app.files.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DocumentConverter {
    final String urlPrimary = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    final String urlBackup = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    /**
     * Task result that fetchResult treats as finished with no output, reported to the caller as a
     * null success.
     */
    final String emptyResult = "-1";

    private static DocumentConverter instance;

    public static DocumentConverter getInstance() {
        if (instance == null) {
            instance = new DocumentConverter();
        }
        return instance;
    }

    public void convertToPdf(HashMap<String, Object> options, DownloadCallback<JSONObject> callback) {
        // Task type "oo_doc2pdf"; the wrapper only forwards the result and the error.
        submit("oo_doc2pdf", options, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    /**
     * 文件转成图片
     */
    public void convertToPic(HashMap<String, Object> options, DownloadCallback<JSONObject> callback) {
        submit("doc2pic", options, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }


    /**
     * 上传参数中的文件后提交转换任务
     */
    public void submit(String type, HashMap<String, Object> options, DownloadCallback<JSONObject> callback) {
        UriUploadManager uploadManager = UriUploadManager.getInstance();
        // The flag is set on the shared singleton, so it also applies to any later upload started
        // through that instance unless something clears it.
        uploadManager.useHttpUpload = true;
        // URIs must be registered before startUpload; both calls go to the same singleton
        // instance.
        uploadManager.registerUris(options);
        UriUploadManager.getInstance().startUpload(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                // The JSON is built only after the upload finishes, so it can include the
                // references of the uploaded files.
                JSONObject json = uploadManager.buildUriParams(options);
                pollResult(type, json, callback);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    public void pollResult(String type, JSONObject json, DownloadCallback<JSONObject> callback) {
        ServerApi.getInstance().requestTask(type, json, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // The first status query runs one second after the token arrives, on the main
                // thread.
                AppHelper.runOnMainDelayed(1000, () -> {
                    fetchResult(token, type, callback);
                });
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    /**
     * 生成word
     */
    public void imageToWord(HashMap<String, Object> options, DownloadCallback<JSONObject> callback) {
        submit("img2word_wps", options, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    /**
     * 生成word
     */
    public void pdfToDoc(HashMap<String, Object> options, DownloadCallback<JSONObject> callback) {
        submit("pdf2doc", options, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    public void fetchResult(String token, String type, DownloadCallback<JSONObject> callback) {
        ServerApi.getInstance().queryTask(token, type, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String taskResult) {
                if (emptyResult.equals(taskResult)) {
                    // 返回-1，表示没有结果
                    callback.onSuccess(null);
                } else if (taskResult == null || !taskResult.startsWith("http")) {
                    // 结果未就绪，1秒后继续查询
                    AppHelper.runOnMainDelayed(1000, () -> {
                        fetchResult(token, type, callback);
                    });
                } else {
                    // 结果就绪，获取结果json
                    HttpUtil.getUrlJsonDefault(taskResult, new DownloadCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(Object err) {
                            callback.onError(err);
                        }
                    });
                }
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }

    /**
     * 识别文档
     */
    public void ocrImage(Uri uri, DownloadCallback<JSONObject> callback) {
        HashMap<String, Object> options = new HashMap<>();
        // The URI goes under the "url" key of a fresh options map, which submit passes to
        // registerUris for upload.
        options.put("url", uri);
        submit("yd_ocr", options, new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object err) {
                callback.onError(err);
            }
        });
    }
}
