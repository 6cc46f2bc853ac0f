/*
 * Wraps the app's server endpoints: each public method packs its arguments into a string map and
 * sends it through the shared ApiClient. Where needed it turns the JSON reply into a model or a
 * single field before calling back. One lazily created instance is reached through getInstance,
 * which also runs init to create the client. Ad behaviour reports take a longer path:
 * reportAdBehaviour asks for one or more oaids, and the callback classes route each one back
 * through the static callUpload bridges. scheduleBehaviour and postBehaviour then add ordering and
 * a stored one-time marker per oaid and action.
 */
package com.priratra.globallibs.business;

import app.callback.DownloadCallback;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import api.ApiClient;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.PrefsStore;

import app.files.AppUtils;
import app.files.HttpUtil;
import utils.JoinUtils;
import app.files.StringUtils;
import app.files.SystemUtil;

import config.AdConfig;

import model.AppConfig;
import model.OssSign;
import model.OrderRecord;
import model.UserInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class ServerApi {
    private static ServerApi instance;

    /**
     * Set only in init; every request goes through it, so an instance must be initialised before
     * use, as getInstance does.
     */
    private ApiClient http;

    /**
     * Posts at once without the empty-oaid check; scheduleBehaviour uses it as the delayed step
     * for action 13.
     */
    private void uploadNow(int actionType, String oaid, String type) {
        postBehaviour(actionType, oaid, type);
    }

    /**
     * An oaid that StringUtils.isEmpty rejects is dropped; the default report goes out with an
     * empty type, the variants below with "huawei" or "honor".
     */
    private void uploadPlain(int actionType, String oaid) {
        if (StringUtils.isEmpty(oaid)) {
            return;
        }
        scheduleBehaviour(actionType, oaid, "");
    }

    private void uploadHuawei(int actionType, String oaid) {
        if (StringUtils.isEmpty(oaid)) {
            return;
        }
        scheduleBehaviour(actionType, oaid, "huawei");
    }

    private void uploadHonor(int actionType, String oaid) {
        if (StringUtils.isEmpty(oaid)) {
            return;
        }
        scheduleBehaviour(actionType, oaid, "honor");
    }

    /**
     * These static bridges let the callback classes in this package reach the private upload
     * methods on the instance they were given.
     */
    public static void callUploadDefault(ServerApi api, int actionType, String oaid) {
        api.uploadPlain(actionType, oaid);
    }

    public static void callUploadHonor(ServerApi api, int actionType, String oaid) {
        api.uploadHonor(actionType, oaid);
    }

    public static void callUploadHuawei(ServerApi api, int actionType, String oaid) {
        api.uploadHuawei(actionType, oaid);
    }

    private void postBehaviour(final int actionType, String oaid, String type) {
        // The marker key pairs oaid and action but not type, e.g. oaid "abc" and action 13 give
        // "uploadBehaviour_abc_13"; while that key exists the pair is not posted again.
        String key = "uploadBehaviour_" + oaid + "_" + actionType;
        if (PrefsStore.hasKey(key)) {
            AppHelper.logDebug("同oaid动作重复提交：" + key);
            return;
        }
        // The marker is written before the request is sent, so it stays even if the request fails,
        // and the pair is not resent.
        PrefsStore.putString(key, "1");
        HashMap<String, String> param = new HashMap<>();
        param.put("oaid", oaid);
        param.put("action", String.valueOf(actionType));
        param.put("type", type);
        // The outcome is only logged; nothing is returned along the upload path.
        http.getWithCallback("/user/AdUpload", param, new DownloadCallback<>() {
            @Override
            public void onSuccess(Object object) {
                AppHelper.logDebug(actionType + ":行为上报成功");
            }

            @Override
            public void onError(Object errorMsg) {
                AppHelper.logDebug(actionType + ":行为上报失败");
            }
        });
    }

    /**
     * Synchronized on the instance, so concurrent calls run their checks and posts one after
     * another. For action 13 with oaid "abc", if "uploadBehaviour_abc_4" is missing, action 4 is
     * posted now and action 13 one second later on the main looper, so the action-4 request goes
     * out first. Every other action is posted at once.
     */
    private synchronized void scheduleBehaviour(int actionType, String oaid, String type) {
        if (actionType == 13) {
            // 上报支付行为前，先补报行为 4
            String registerKey = "uploadBehaviour_" + oaid + "_" + 4;
            if (!PrefsStore.hasKey(registerKey)) {
                postBehaviour(4, oaid, type);
            }
            // 延迟 1s 再上报支付行为
            new Handler(Looper.getMainLooper()).postDelayed(() -> uploadNow(actionType, oaid, type), 1000);
        } else {
            // 其他行为正常上传
            postBehaviour(actionType, oaid, type);
        }
    }


    /**
     * Creates and initialises the single instance on the first call; later calls return the same
     * one.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
            instance.init();
        }
        return instance;
    }

    public void googleBindLogin(String googleId, JSONObject loginInfo, boolean resetOldAccount, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ggid", googleId);
        // loginInfo is serialised with toString, so it must not be null.
        data.put("logininfo", loginInfo.toString());
        data.put("devicemodel", Build.MODEL);
        // resetoldaccount=100 is added only when resetOldAccount is true; otherwise the key is
        // absent.
        if (resetOldAccount) {
            data.put("resetoldaccount", "100");
        }
        http.getWithCallback("/user/GoogleBindLogin", data, callback);
    }

    public void googleLogin(String googleId, JSONObject loginInfo, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ggid", googleId);
        data.put("logininfo", loginInfo.toString());
        data.put("devicemodel", Build.MODEL);
        http.getWithCallback("/user/GoogleLogin", data, callback);
    }

    public void googlePrePay(List<OrderRecord> orderList, DownloadCallback<String> callback) {
        var lis = OrderRecord.buildOrderList(orderList);
        HashMap<String, String> data = new HashMap<>();
        data.put("orderlist", lis.toString());
        data.put("pkg", AppInfo.packageName);

        // The reply body is dropped: callback gets null on both success and error, so it only
        // learns which path was taken.
        http.getWithCallback("/user/GooglePrePay", data, new DownloadCallback<>() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(null);
            }

            @Override
            public void onError(Object errorMsg) {
                callback.onError(null);
            }
        });
    }

    /**
     * Calling it again replaces the client with a new one.
     */
    public void init() {
        // http实例化
        http = new ApiClient();
    }

    /**
     * 获取服务器配置
     */
    public void getConfig(DownloadCallback<AppConfig> callback) {
        HashMap<String, String> data = new HashMap<>();
        // Sends the WebView version from SystemUtil; a successful JSON reply is wrapped in
        // AppConfig, and an error is passed on in its string form.
        data.put("wb", SystemUtil.getWebViewVersion());

        http.getWithCallback("/pub/Cfg3", data, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                callback.onError(errorMsg.toString());
            }

            @Override
            public void onSuccess(JSONObject object) {
                var cfg = new AppConfig(object);
                callback.onSuccess(cfg);
            }
        });
    }

    /**
     * 检查文件是否存在
     */
    public void checkFileExist(String fileUrl, DownloadCallback<Boolean> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("fileurl", fileUrl);
        http.getWithCallback("/storage/FileExist", data, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                // A failed request is reported as false, so callers cannot tell a network error
                // from a missing file; a reply without exist is also false.
                callback.onSuccess(false);
            }

            @Override
            public void onSuccess(JSONObject object) {
                callback.onSuccess(object.optBoolean("exist", false));
            }
        });
    }

    public void phoneBindLogin(String phone, String vcode, boolean resetOldAccount, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("devicemodel", Build.MODEL);
        data.put("vcode", vcode);
        // Same resetoldaccount rule as googleBindLogin.
        if (resetOldAccount) {
            data.put("resetoldaccount", "100");
        }
        http.getWithCallback("/user/PhoneBindLogin", data, callback);
    }

    public void phoneLogin(String phone, String vcode, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("devicemodel", Build.MODEL);
        data.put("vcode", vcode);
        http.getWithCallback("/user/PhoneLogin", data, callback);
    }

    /**
     * 查询后台任务
     */
    public void queryTask(String taskId, String taskType, DownloadCallback<String> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("taskid", taskId);
        data.put("tasktype", taskType);
        http.getWithCallback("/user/QueryTask", data, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Only the data field of the reply is passed on, as a string.
                callback.onSuccess(object.optString("data"));
            }
        });
    }

    /**
     * 发送反馈
     */
    public void sendFeedbackWithType(String content, String scene, String contact, DownloadCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        // Content and scene are joined with a comma, e.g. "slow" and "editor" give "slow,editor";
        // type is always 2, which submitFeedback leaves out.
        data.put("content", content + "," + scene);
        data.put("contact", contact);
        data.put("type", String.valueOf(2));
        http.getWithCallback("/user/Feedback", data, callback);
    }

    /**
     * 请求一个后台任务
     */
    public void requestTask(String taskType, JSONObject taskParams, DownloadCallback<String> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("tasktype", taskType);
        // taskParams is sent as its JSON text and must not be null; only the data field of the
        // reply reaches the callback.
        data.put("taskparams", taskParams.toString());

        http.getWithCallback("/user/RequestTask", data, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject object) {
                callback.onSuccess(object.optString("data"));
            }
        });
    }

    /**
     * 恢复文件
     */
    public void restoreFile(String fileUrl, DownloadCallback<Object> callback) {
        HashMap<String, String> data = new HashMap<>();
        // The URL is sent under the key filename.
        data.put("filename", fileUrl);
        http.getWithCallback("/storage/RestoreFile", data, callback);
    }

    /**
     * 获取上传签名
     */
    public OssSign getOssUploadSign(String signContent) {
        HashMap<String, String> data = new HashMap<>();
        data.put("signcontent", signContent);
        // getSync hands the reply back to this call instead of to a callback, so the caller waits
        // for the server before OssSign is built.
        var json = http.getSync("/user/OSSUploadSign", data);
        return new OssSign(json);
    }

    /**
     * 上报用户行为
     */
    public void reportUserAction(int actionType, int phase, int id) {
        HashMap<String, String> data = new HashMap<>();
        data.put("actiontype", String.valueOf(actionType));
        // phase and id are sent only when positive, e.g. (7, 0, 3) sends actiontype=7 and r1=3
        // with no r0; getLogging takes no callback, so no result comes back.
        if (phase > 0) {
            data.put("r0", String.valueOf(phase));
        }
        if (id > 0) {
            data.put("r1", String.valueOf(id));
        }
        http.getLogging("/user/UserAction", data);
    }

    /**
     * 使用uuid登录
     */
    public void uuidLogin(DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("uuid", AppInfo.getUuid());
        // AppInfo.getUuid supplies the identity, and the device model is sent as with the other
        // logins.
        data.put("devicemodel", Build.MODEL);
        http.getWithCallback("/user/UUIDLogin", data, callback);
    }

    public void reportUsage(String type, Object... parameters) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", type);
        // Each non-null argument is keyed by its position and nulls leave a gap, e.g. ("open",
        // "a", null, 5) sends p0=a and p2=5.
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] != null) {
                data.put("p" + i, parameters[i].toString());
            }
        }
        http.getWithCallback("/pub/Usage", data, new DownloadCallback<>() {
            @Override
            public void onSuccess(Object object) {
                AppHelper.logDebug("AppUsage upload success!!!");
            }

            @Override
            public void onError(Object errorMsg) {
                AppHelper.logDebug("AppUsage upload failed!!!");
            }
        });
    }

    /**
     * 上报错误
     */
    public void reportError(int errno, String content, DownloadCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        // errno leads the content and is also the type, e.g. (404, "x") sends content "404,x" and
        // type "404".
        data.put("content", errno + "," + content);
        data.put("type", String.valueOf(errno));
        http.getWithCallback("/office/AppErr", data, callback);
    }

    /**
     * 行为上报
     */
    public void reportAdBehaviour(int actionType) {
        // Nothing is reported unless AdConfig enables it. The default oaid is then always
        // requested, and each device check that passes adds one more request, so a device passing
        // both sends three. Each answer reaches its upload path asynchronously.
        if (!AdConfig.isEnabled()) {
            return;
        }

        // 默认都上传
        AppHelper.requestOaid(new DefaultBehaviourCallback(this, actionType));

        // 华为手机上传华为
        if (AppUtils.isHuaweiDevice()) {
            AppHelper.requestHuaweiOaid(new HuaweiBehaviourCallback(this, actionType));
        }

        // 荣耀手机上传荣耀
        if (AppUtils.isHonorDevice()) {
            AppHelper.requestHonorOaid(new HonorBehaviourCallback(this, actionType));
        }
    }

    /**
     * 支付行为上报
     */
    public void onPayComplete(String orderId) {
        // Logged before the checks, so null and small ids still appear in the log.
        AppHelper.logDebug("adUpload_PayComplete:" + orderId);

        if (orderId == null) {
            return;
        }

        // Ids that parse below 5 stop here, e.g. "3" reports nothing while "12" reports action 13,
        // which first sends action 4 for each oaid that lacks it.
        if (StringUtils.parseInt(orderId) < 5) {
            return;
        }

        getInstance().reportAdBehaviour(13);
    }

    public String buildPlainUrl(String url, HashMap<String, String> params) {
        return http.buildPlainUrl(url, params);
    }

    /**
     * 注销账号
     */
    public void cancelAccount(DownloadCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        // The request carries an empty parameter map.
        http.getWithCallback("/user/CancelAccount", data, callback);
    }

    /**
     * 推送文档到资料恢复
     */
    public void notifyDocSaved(String name, String url) {
        // Debug builds only log the name and URL and send nothing.
        if (AppHelper.isDebugBuild()) {
            AppHelper.logDebug("docSaveToRecovery jump.    " + name + "    " + url);
            return;
        }

        // Sent through getLogging, so no result reaches the caller.
        HashMap<String, String> data = new HashMap<>();
        data.put("filename", name);
        data.put("download_url", url);
        http.getLogging("/storage/DocSavedNotify", data);
    }

    /// 打开WPS第二版
    public void openWpsEditor(String fileUrl, String action, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("fileurl", fileUrl);
        data.put("action", action);
        // version is read from AdConfig.version at call time.
        data.put("version", String.valueOf(AdConfig.version));
        http.getWithCallback("/weboffice2/GoWPS2Editor", data, callback);
    }

    public void getUserInfo(DownloadCallback<UserInfo> callback) {
        HashMap<String, String> param = new HashMap<>();
        // AdConfig.editorId is sent as text; a successful reply is wrapped in UserInfo.
        param.put("editor", AdConfig.editorId + "");

        http.getWithCallback("/user/GetUInfo", param, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                var info = new UserInfo(jsonObject);
                callback.onSuccess(info);
            }
        });
    }

    /**
     * 获取模板配置
     *
     * @param docType 文档类型
     */
    public void getTemplateCfg(int docType, DownloadCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("doctype", Integer.toString(docType));

        http.getWithCallback("/officetpl/TemplateCfg", param, callback);
    }

    /**
     * 获取推荐模板
     *
     * @param docType 文档类型
     */
    public void getTemplateRecommend(int docType, DownloadCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        // Same parameters as getTemplateCfg; only the endpoint differs.
        param.put("doctype", Integer.toString(docType));

        http.getWithCallback("/officetpl/TemplateRecommend", param, callback);
    }

    /**
     * 查询模板
     *
     * @param docType   文档类型，小于 0 时不作为条件
     * @param category  分类，0：全部
     * @param pageIndex 页码
     * @param pageSize  每页数量
     */
    public void queryTemplates(
            int docType, int category, int pageIndex,
            int pageSize, String keyword, List<Integer> docTypeOrder,
            DownloadCallback callback) {

        HashMap<String, String> param = new HashMap<>();
        // keyword and docTypeOrder are added only when non-null; the order list is joined with
        // commas, e.g. [2, 1] gives "2,1".
        if (keyword != null) {
            param.put("kw", keyword);
        }
        if (docTypeOrder != null) {
            param.put("doctypeorder", JoinUtils.join(docTypeOrder, ","));
        }
        // Category 0 or below sends no category, and docType below 0 sends no doctype.
        if (category > 0) {
            param.put("category", String.valueOf(category));
        }
        if (docType > -1) {
            param.put("doctype", String.valueOf(docType));
        }
        param.put("psize", Integer.toString(pageSize));
        param.put("pindex", Integer.toString(pageIndex));
        // The doc type stands for the ordering only when no ordering list was given.
        param.putIfAbsent("doctypeorder", String.valueOf(docType));

        // With docType -1 and no order list, doctype is left out but doctypeorder is sent as "-1".
        http.getWithCallback("/officetpl/TemplateList", param, callback);
    }

    /**
     * 获取历史记录列表
     */
    public void getHistory(DownloadCallback<JSONObject> callback) {
        // No parameters are passed; the map is null rather than empty.
        http.getWithCallback("/storage/HistoryAll", null, callback);
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(String phone, DownloadCallback<String> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        http.getWithCallback("/user/GetSMSCode", data, new DownloadCallback<JSONObject>() {
            @Override
            public void onError(Object errorMsg) {
                callback.onError(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Only the vcode field of the reply reaches the callback.
                var code = object.optString("vcode");
                callback.onSuccess(code);
            }
        });
    }

    /**
     * Requests serverUrl with the encoded file URL, the user and the action as query parameters.
     */
    public void openDocViewer(String serverUrl, String filePath, String userId, String previewMode, DownloadCallback callback) {
        // Only filePath is encoded, e.g. "a b.doc" becomes "a%20b.doc". userId and previewMode are
        // appended as given, and the call goes through HttpUtil.getUrlJson instead of the shared
        // client.
        String requestUrl = serverUrl + "?fileUrl=" + ApiClient.urlEncodeRfc3986(filePath) + "&user=" + userId + "&action=" + previewMode;
        HttpUtil.getUrlJson(requestUrl, 100, callback);
    }

    /**
     * email绑定登录
     */
    public void emailBindLogin(String email, String vcode, boolean resetOldAccount, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", email);
        data.put("devicemodel", Build.MODEL);
        data.put("vcode", vcode);
        // Same resetoldaccount rule as googleBindLogin.
        if (resetOldAccount) {
            data.put("resetoldaccount", "100");
        }
        http.getWithCallback("/user/EmailBindLogin", data, callback);
    }

    /**
     * 获取邮箱验证码
     */
    public void getEmailCode(String email, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", email);
        http.getWithCallback("/user/GetEmailCode", data, callback);
    }

    /**
     * email登录
     */
    public void emailLogin(String email, String vcode, DownloadCallback<JSONObject> callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", email);
        data.put("devicemodel", Build.MODEL);
        data.put("vcode", vcode);
        http.getWithCallback("/user/EmailLogin", data, callback);
    }

    /**
     * 提交反馈
     */
    public void submitFeedback(String content, String contact, DownloadCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        // Shares the endpoint with sendFeedbackWithType but sends content unchanged and no type.
        data.put("content", content);
        data.put("contact", contact);
        http.getWithCallback("/user/Feedback", data, callback);
    }
}
