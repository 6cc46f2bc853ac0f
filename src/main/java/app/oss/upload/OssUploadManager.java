/*
 * Uploads a local file to one of three OSS buckets and reports progress, the public URL or an
 * error through an UploadCallback. Each upload first runs selectConfig, which picks a bucket
 * config once per instance and builds the client. If instant upload is on, it asks FileSaver
 * whether the target URL already exists. Otherwise it chooses a resumable multi-part upload or a
 * single put, based on thread count and file size. config and client are lazily set instance state
 * read by every upload path, so selectConfig must run before them. Keys and URLs follow one
 * pattern in every path.
 */
package app.oss.upload;

import app.analytics.Analytics;
import stats.UploadStats;

import config.AdConfig;

import model.OssConfig;
import model.UserInfo;

import app.callback.DownloadCallback;
import callback.UploadCallback;

import api.ApiClient;

import app.core.AppHelper;
import app.core.AppInfo;
import app.media.FileInfo;
import app.media.FileUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.priratra.globallibs.business.FileSaver;
import com.priratra.globallibs.business.LoginManager;

public class OssUploadManager {
    /**
     * Shared static presets. selectConfig assigns one by reference, so every instance sees these
     * fields, including any endpoint override applied in the static block.
     */
    public static final OssConfig defaultConfig = new OssConfig();
    public static final OssConfig usConfig = new OssConfig();
    public static final OssConfig globalConfig = new OssConfig();

    private OSS client;
    private OssConfig config;

    static {
        // 国内版
        defaultConfig.bucketName = "appbucket";
        defaultConfig.endpoint = "oss-accelerate.aliyuncs.com";
        defaultConfig.bucketUrl = "http://appbucket.shenzhen.example/";
        defaultConfig.rootDir = "appbucket";
        defaultConfig.sizeLimit = 100014000;

        usConfig.bucketName = "appbucket-us";
        usConfig.endpoint = "oss-accelerate.aliyuncs.com";
        usConfig.bucketUrl = "http://appbucket-us.us-east.example/";
        usConfig.rootDir = "appbucket";
        usConfig.sizeLimit = 100014000;

        globalConfig.bucketName = "appbucket-global";
        globalConfig.endpoint = "oss-accelerate.aliyuncs.com";
        globalConfig.bucketUrl = "http://appbucket-global.ap-southeast.example/";
        globalConfig.rootDir = "appbucket";
        globalConfig.sizeLimit = 100014000;

        // The app.oss.endpoint property points every bucket at a stand-in store, which serves the
        // uploaded objects under /oss/<bucket>/.
        String standIn = System.getProperty("app.oss.endpoint");
        if (standIn != null) {
            for (OssConfig c : new OssConfig[]{defaultConfig, usConfig, globalConfig}) {
                c.endpoint = standIn;
                c.bucketUrl = standIn + "/oss/" + c.bucketName + "/";
            }
        }
    }

    /**
     * Progress is current divided by target as floats: 2,621,440 of 10,485,760 bytes gives 0.25. A
     * target of 0 yields NaN or infinity rather than an exception.
     */
    private static void reportProgress(UploadCallback callback, PutObjectRequest request, long current, long target) {
        callback.onProgress((float) current / target);
    }

    /**
     * Same fraction as reportProgress; the request is typed Object so the resumable request's
     * progress lambda can pass its own request type.
     */
    private static void reportResumableProgress(UploadCallback callback, Object request, long current, long target) {
        callback.onProgress((float) current / target);
    }

    private void uploadAuto(FileInfo fileInfo, UploadCallback callback) {
        // 只有要启用多线程上传，并且文件大小必须大于最小多线程上传限制，才采用多线程上传
        if (AdConfig.uploadThreadNum > 1 && fileInfo.fileSize > AdConfig.multiUploadMinSize) {
            multiUpload(fileInfo, callback);
        } else {
            simpleUpload(fileInfo, callback);
        }
    }

    /**
     * Runs the single-put upload asynchronously. On success the caller gets the url computed
     * before the upload, not anything read from the result.
     */
    private void uploadRequest(String url, PutObjectRequest request, UploadCallback callback) {
        // simpleUpload does not mark a start itself, so this is the only start mark on the
        // single-put path; multiUpload marks its own.
        UploadStats.markStart();

        AppHelper.logDebug("AliOSSTmp__uploadFile");
        // The progress callback is attached to the request before it is handed to asyncPutObject.
        request.setProgressCallback((r, c, t) -> {
            reportProgress(callback, r, c, t);
        });
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UploadStats.markSuccess();
                AppHelper.logDebug("UploadSuccess : " + result.getETag() + "," + result.getRequestId());
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Analytics.logEvent("文件上传", "UploadFile_client");
                    callback.onError(clientException.getLocalizedMessage());
                } else if (serviceException != null) {
                    // 服务异常
                    Analytics.logEvent("文件上传", "UploadFile_server");
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getErrorCode());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getRequestId());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getHostId());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getRawMessage());
                    callback.onError(serviceException.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Builds the multi-part request. The object is made public-read through the ACL header. Parts
     * are 5,242,880 bytes, so a 12 MiB file is sent as 3 parts, using AdConfig.uploadThreadNum
     * threads. Uploaded parts are discarded if the upload is cancelled.
     */
    private ResumableUploadRequest buildResumableRequest(FileInfo fileInfo, UploadCallback callback, String objectId) {
        // 创建断点续传请求
        // 创建文件meta信息
        ObjectMetadata meta = new ObjectMetadata();
        // 上传的同时指定他的ACL
        meta.setHeader("x-oss-object-acl", "public-read");

        ResumableUploadRequest resumableUpload = new ResumableUploadRequest(config.bucketName, objectId, fileInfo.uri, meta);
        resumableUpload.setDeleteUploadOnCancelling(Boolean.TRUE);

        // 设置分块大小为5M
        int partSize = 5 * 1024 * 1024;
        resumableUpload.setPartSize(partSize);

        // 设置多线程上传
        resumableUpload.setThreadNum(AdConfig.uploadThreadNum);

        // 设置上传回调
        resumableUpload.setProgressCallback((r, c, t) -> {
            reportResumableProgress(callback, r, c, t);
        });
        return resumableUpload;
    }

    /**
     * Runs only once per instance and binds the client to config.endpoint, so config must already
     * be set; selectConfig sets it just before calling here.
     */
    private void initClient() {
        if (client != null) {
            return;
        }

        // 初始化签名接口
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                AppHelper.logDebug("signContent:" + content);
                // The signature for each request is the data field returned by
                // LoginManager.getOssUploadSign for the content, so every upload depends on that
                // call succeeding.
                return LoginManager.getInstance().getOssUploadSign(content).data;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        // Concurrent requests are capped at uploadThreadNum, the same number of threads the
        // resumable request is given.
        conf.setMaxConcurrentRequest(AdConfig.uploadThreadNum);
        conf.setCheckCRC64(false);
        conf.setMaxErrorRetry(3);
        conf.setSocketTimeout(30000);
        client = new OSSClient(AppInfo.context, config.endpoint, credentialProvider, conf);

        // Logging is switched off first and back on only in debug builds, so release builds stay
        // quiet whatever OSSLog's earlier state was.
        OSSLog.disableLog();
        if (AppHelper.isDebugBuild()) {
            OSSLog.enableLog();
        }
    }

    private void multiUpload(FileInfo fileInfo, UploadCallback callback) {
        UploadStats.markStart();
        // Keys follow rootDir/temp_files/appId/userId/uniqueName. For example, rootDir
        // "appbucket", appId 5, user 42 and name "a b.jpg" give the key
        // "appbucket/temp_files/5/42/a b.jpg". The URL is bucketUrl plus
        // "appbucket/temp_files/5/42/a%20b.jpg", because only the file name in the URL is RFC 3986
        // encoded.
        String path = "temp_files/" + AppInfo.appId + "/" + AppInfo.getUserId() + "/";

        String fileName = FileUtils.getUniqueName(fileInfo);

        // 构造上传请求
        String objectId = config.rootDir + "/" + path + fileName;

        String url = config.bucketUrl + config.rootDir + "/" + path + ApiClient.urlEncodeRfc3986(fileName);

        AppHelper.logDebug("AliOSSTmp__multiUploadFile:" + AdConfig.uploadThreadNum);
        // The same callback receives the resumable progress, so onProgress may be called from
        // several part threads.
        ResumableUploadRequest request = buildResumableRequest(fileInfo, callback, objectId);

        client.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                UploadStats.markSuccess();
                AppHelper.logDebug("MultiUpload Success : " + result.getETag() + "," + result.getRequestId());
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    Analytics.logEvent("文件上传", "MultiUploadFile_client");
                    callback.onError(clientException.getLocalizedMessage());
                } else if (serviceException != null) {
                    // 服务异常
                    Analytics.logEvent("文件上传", "MultiUploadFile_server");
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getErrorCode());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getRequestId());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getHostId());
                    AppHelper.logErrorMsg("AliOSSTmp", serviceException.getRawMessage());
                    callback.onError(serviceException.getLocalizedMessage());
                }
            }
        });
    }

    private void simpleUpload(FileInfo fileInfo, UploadCallback callback) {
        String path = "temp_files/" + AppInfo.appId + "/" + AppInfo.getUserId() + "/";

        String fileName = FileUtils.getUniqueName(fileInfo);

        // 构造上传请求
        String objectId = config.rootDir + "/" + path + fileName;

        // simpleUpload builds the key and URL with the same pattern as multiUpload, then leaves
        // the start mark and result handling to uploadRequest.
        String url = config.bucketUrl + config.rootDir + "/" + path + ApiClient.urlEncodeRfc3986(fileName);

        PutObjectRequest request = new PutObjectRequest(config.bucketName, objectId, fileInfo.uri);
        uploadRequest(url, request, callback);
    }

    /**
     * Chooses a bucket once per instance. Domestic builds always use defaultConfig. Global builds
     * use usConfig only when the logged-in user's region equals 99, and otherwise globalConfig,
     * including when nobody is logged in. Because of the early return, a later login or region
     * change keeps the first choice.
     */
    public void selectConfig() {
        if (config != null) {
            return;
        }

        if (!AppHelper.isGlobalApp()) {
            // 国内版上传文件到国内
            config = defaultConfig;
            // 进行客户端初始化
            initClient();
            return;
        }

        // 按用户的区域选择服务器
        UserInfo me = LoginManager.getInstance().getUser();
        if (me == null) {
            config = globalConfig;
        } else if (me.region == 99) {
            config = usConfig;
        } else {
            config = globalConfig;
        }

        // 进行客户端初始化
        initClient();
    }

    public void upload(FileInfo fileInfo, UploadCallback callback) {
        // 自动选择合适的OSS服务器地址
        selectConfig();

        // With instant upload on, the URL is computed up front with the same pattern the upload
        // paths use. If the check reports true, that URL is returned without uploading. If it
        // reports false, the file is uploaded. If the check itself fails, the error goes to
        // onError and no upload is attempted.
        if (AdConfig.instantUploadEnabled) {
            //启用自动秒传
            String path = "temp_files/" + AppInfo.appId + "/" + AppInfo.getUserId() + "/";
            String fileName = FileUtils.getUniqueName(fileInfo);

            String url = config.bucketUrl + config.rootDir + "/" + path + ApiClient.urlEncodeRfc3986(fileName);

            FileSaver.getInstance().checkFileExist(url, new DownloadCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    if (ok) {
                        AppHelper.logDebug("use cache url:" + url);
                        callback.onSuccess(url);
                    } else {
                        uploadAuto(fileInfo, callback);
                    }
                }

                @Override
                public void onError(Object msg) {
                    callback.onError(msg);
                }
            });
        } else {
            uploadAuto(fileInfo, callback);
        }
    }
}
