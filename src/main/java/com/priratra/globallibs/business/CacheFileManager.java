/*
 * Keeps per-id temporary files in the app cache directory under the name "cacheTempFile_" + id,
 * filled either by a URL download or by copying a content URI. getCacheFile, downloadToCache and
 * saveUriToCache build the same path, so a file written by either fill method can be found by its
 * id. Uploads go either to a per-app, per-user storage directory or through the separate temp
 * uploader.
 */
package com.priratra.globallibs.business;

import app.callback.DownloadCallback;

import callback.UploadCallback;

import android.net.Uri;

import app.core.AppInfo;

import app.files.HttpUtil;

import app.media.FileInfo;

import app.media.FileUtils;

import app.oss.upload.OssUploadManager;

import app.oss.upload.OssUploader;

import java.io.File;

public class CacheFileManager {


    private static CacheFileManager instance;

    public static CacheFileManager getInstance() {
        if (instance == null) {
            instance = new CacheFileManager();
        }
        return instance;
    }

    public File getCacheFile(String id) {
        String path = AppInfo.context.getCacheDir() + "/cacheTempFile_" + id;
        File file = new File(path);
        if (!file.exists()) {
            // Returns null when nothing has been written for this id yet, so callers must check
            // before reading.
            return null;
        }
        return file;
    }

    /**
     * 下载到缓存目录
     */
    public void downloadToCache(String url, String id, DownloadCallback<String> callback) {
        HttpUtil.downloadUrlToPath(url, AppInfo.context.getCacheDir() + "/cacheTempFile_" + id, callback);
    }

    /**
     * 保存Uri文件
     */
    public boolean saveUriToCache(Uri uri, String id) {
        String path = AppInfo.context.getCacheDir() + "/cacheTempFile_" + id;
        return FileUtils.copyUriToFile(uri, new File(path));
    }


    /**
     * Each uploader is created once with this singleton and reused for every upload of its kind.
     */
    private final OssUploader uploader = new OssUploader();
    private final OssUploadManager tempUploader = new OssUploadManager();

    public void uploadFile(Uri uri, FileInfo info, UploadCallback callback) {
        int userId = AppInfo.getUserId();
        // For example, appId "a1" and user id 42 give "user_storage/a1/42/"; the trailing slash is
        // part of the directory passed to the uploader.
        String dir = "user_storage/" + AppInfo.appId + "/" + userId + "/";
        uploader.upload(uri, dir, info, callback);
    }

    public void uploadUri(Uri uri, UploadCallback callback) {
        uploadFile(uri, FileUtils.getFileInfo(uri), callback);
    }

    public void uploadTempFile(FileInfo info, UploadCallback callback) {
        tempUploader.upload(info, callback);
    }

    public void uploadTempUri(Uri uri, UploadCallback callback) {
        uploadTempFile(FileUtils.getFileInfo(uri), callback);
    }
}
