/*
 * Single-put uploader whose bucket config lives in a static field shared by all instances.
 * initConfig fills it once from the build flavour unless setConfig supplied one first. upload then
 * names the object with a timestamp suffix and puts it with a freshly built signed client. On
 * success it reports the bucket URL. The most recently started put is kept in uploadTask.
 */
package app.oss.upload;

import app.analytics.Analytics;
import stats.UploadStats;

import model.OssConfig;

import callback.UploadCallback;

import api.ApiClient;

import app.core.AppHelper;
import app.core.AppInfo;
import app.files.AppUtils;
import app.media.FileInfo;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.priratra.globallibs.business.LoginManager;

public class OssUploader {
    private OSSAsyncTask uploadTask;
    /**
     * Static: whichever of setConfig or the first initConfig call on any instance runs first
     * decides the bucket for all later uploads.
     */
    private static OssConfig config;

    final String logTag = "AliOSS";

    /**
     * Float fraction of bytes sent, so 0 of 0 gives NaN and a zero target with bytes sent gives
     * infinity.
     */
    private static void reportProgress(UploadCallback callback, PutObjectRequest request, long current, long target) {
        callback.onProgress((float) current / target);
    }

    /**
     * Setting a config before the first upload stops initConfig from building its own; passing
     * null lets the next initConfig rebuild it from the build flavour.
     */
    public static void setConfig(OssConfig newConfig) {
        config = newConfig;
    }

    /**
     * A new OSSClient is built for every upload with the SDK's default client configuration. It
     * signs through LoginManager in the same way as OssUploadManager. Only the latest put is kept
     * in uploadTask.
     */
    private void doUpload(PutObjectRequest put, String path, String fileName, FileInfo fileInfo, UploadCallback callback) {
        UploadStats.markStart();

        // 初始化签名接口
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                AppHelper.logDebug("signContent:" + content);
                return LoginManager.getInstance().getOssUploadSign(content).data;
            }
        };

        AppHelper.logDebug("AliOSS uploadFile:" + fileName);
        OSS oss = new OSSClient(AppInfo.context, config.endpoint, credentialProvider);
        put.setProgressCallback((r, c, t) -> {
            reportProgress(callback, r, c, t);
        });
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UploadStats.markSuccess();
                AppHelper.logDebug("UploadSuccess");
                AppHelper.logDebug(result.getETag());
                AppHelper.logDebug(result.getRequestId());

                // The URL is derived after success from the same path and fileName that formed
                // objectId, so it names the object just written.
                String url = getObjectUrl(path,fileName);
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Analytics.logEvent("文件上传", "UploadFile_client");
                    callback.onError(clientException.getLocalizedMessage());
                    // The early return means a service error is reported only when no client error
                    // is present; if both are null, no callback runs.
                    return;
                }
                if (serviceException != null) {
                    Analytics.logEvent("文件上传", "UploadFile_server");
                    // 服务异常
                    AppHelper.logErrorMsg(logTag,serviceException.getErrorCode());
                    AppHelper.logErrorMsg(logTag,serviceException.getRequestId());
                    AppHelper.logErrorMsg(logTag,serviceException.getHostId());
                    AppHelper.logErrorMsg(logTag,serviceException.getRawMessage());
                    callback.onError(serviceException.getLocalizedMessage());
                }
            }
        });
    }

    public void initConfig() {
        // Debug logging is enabled before the early return, so it happens on every call, not just
        // the first.
        if (AppHelper.isDebugBuild()) {
            OSSLog.enableLog();
        }

        if (config != null)
            return;

        config = new OssConfig();

        // Global builds get the international accelerated bucket and domestic builds the Shenzhen
        // one; both use rootDir "appbucket".
        if (AppHelper.isGlobalApp()) {
            // 海外版使用国际节点
            config.bucketName = "appbucket-global";
            config.endpoint = "https://oss-accelerate.aliyuncs.com";
            config.bucketUrl = "https://appbucket-global.accelerate.example/";
            config.domainUrl = "http://3.global.cdn.example/";
            config.rootDir = "appbucket";
        }
        else
        {
            // 国内版
            config.bucketName = "appbucket";
            config.endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
            config.bucketUrl = "https://appbucket.shenzhen.example/";
            config.domainUrl = "http://3.cdn.example/";
            config.rootDir = "appbucket";
        }
    }

    /**
     * For example, path "img/" and fileName "a b-123.png" give bucketUrl +
     * "appbucket/img/a%20b-123.png". path is appended unencoded and as given, so it must end with
     * "/" to separate it from the name.
     */
    public String getObjectUrl(String path,String fileName)
    {
        String objectPath = config.rootDir + "/" + path +  ApiClient.urlEncodeRfc3986(fileName);
        AppHelper.logDebug(objectPath);
        return config.bucketUrl + objectPath;
    }

    public void upload(Uri fileUri, String path, FileInfo fileInfo, UploadCallback callback) {
        initConfig();

        // The file name comes from buildFullName with "-" plus the current timestamp string, so
        // repeated uploads of one file get different keys whenever the timestamps differ.
        String timeString = AppUtils.currentTimestampString();
        String fileName = fileInfo.buildFullName("-" + timeString);
        String objectId = config.rootDir + "/" + path + fileName;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(config.bucketName, objectId, fileUri);

        // The wrapper forwards each progress, error and success event unchanged to the caller's
        // callback.
        doUpload(put, path, fileName, fileInfo, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(Object msg) {
                callback.onError(msg);
            }

            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }
        });
    }
}
