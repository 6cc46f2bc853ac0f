/*
 * Builds GET URLs for the remote API and runs them through one shared OkHttpClient, returning the
 * data part of each JSON reply as a JSONObject. Every build method first merges app-wide values
 * into the caller's map, plus an md5 signature for a logged-in user. It then renders the map
 * either as a URL-encoded query string or as one JSON object, encoded by AppUtils and sent as the
 * e parameter. getSync pairs the encoded form with a blocking call, and getWithCallback pairs the
 * plain query with an enqueued call. Both paths detect the auth error code, which clears the
 * stored login, and reshape data through decryptResponse.
 */
package api;

import app.core.AppHelper;
import app.core.AppInfo;

import errors.ApiError;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.callback.DownloadCallback;

import app.files.AppUtils;
import app.files.Md5Util;
import app.files.StringUtils;

import app.analytics.Analytics;
import events.ReportService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装签名、公共参数等细节
 */

public class  ApiClient {


    /**
     * Prefix for buildUrl and buildEncryptedUrl; the app id and sub are appended with no
     * separator, so sub must bring any separator it needs.
     */
    public static String baseUrl = "https://api.example/app3_" ;

    /**
     * Created once in the constructor and reused by every call, so all requests share its 10 s
     * connect and 60 s read timeouts.
     */
    private OkHttpClient client ;

    public ApiClient(){
        initClient();
    }

    /**
     * Emits key=value& for every entry, encoding only the value, so the last pair also ends in &.
     * A null value is logged and sent empty: {k: null, q: "a b"} gives k=&q=a+b& in HashMap order,
     * which is not fixed.
     */
    private String  buildQuery(HashMap<String,String> params){
        StringBuilder body = new StringBuilder();
        for (HashMap.Entry<String,String> entry:params.entrySet()){
            if (entry.getValue() == null){
                AppHelper.logErrorMsg( entry.getKey() + " is null ");
            }
            String val = urlEncode(entry.getValue()) ;
            body.append (     entry.getKey()) ;
            body .append("=");
            body .append( val) ;
            body .append( "&");
        }
        return body.toString();
    }

    /**
     * Writes into the caller's own map, overwriting entries under the same keys, so maps passed to
     * the public builders come back changed. One timestamp read feeds both t and the signature, so
     * the two always match.
     */
    private void   addCommonParams( HashMap<String,String> params){
        String serverTime =  AppUtils.currentTimestampString() ;
        params.put("a", AppInfo.appId) ;
        params.put("c", AppInfo.channel) ;
        params.put("v", Integer.toString(AppInfo.versionCode)) ;
        params.put("l", AppInfo.appLanguage) ;
        params.put("n", AppInfo.nation) ;
        params.put("d", AppInfo.getUuid()) ;
        params.put("t", serverTime) ;
        params.put("z", "2002");

        // Only a positive user id adds u and x; a guest id of 0 or less sends neither.
        int uid = AppInfo.getUserId() ;
        if (uid > 0){
            String token = AppInfo.getToken() ;
            // 签名: uid_token_时间戳_盐
            String str = uid+"_"+token+ "_"+serverTime + "_YOUR_SIGN_SALT" ;
            params.put("u" ,Integer.toString(uid)) ;
            params.put("x" , Md5Util.md5(str)) ;
        }
    }


    /**
     * A put that throws JSONException is logged and that entry is left out rather than failing the
     * request; a null value also leaves its key out.
     */
    private  String buildEncryptedBody(HashMap<String,String> params)   {
        JSONObject jsonObject = new JSONObject();
        for (HashMap.Entry<String,String> entry:params.entrySet()){
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                AppHelper.logException(e);
            }
        }
        String body = jsonObject.toString();

         AppHelper.logDebug(body);
        return AppUtils.encodeString(body);
    }

    /**
     * Returns true only for AUTH_ERR, and then also clears the saved login and posts a report
     * event; a reply with no code reads as 0 and is not an auth error.
     */
    private boolean checkAuthError(JSONObject result){
        if (result == null ){
            return false ;
        }
        int code = result.optInt("code");
        if (code == ErrorCode.AUTH_ERR.getCode()){
            AppInfo.clearLogin();
            ReportService.getInstance().post( 105);
            return true;
        }
        return false ;
    }

    /**
     * Null becomes an empty string, which is how buildQuery sends null values; spaces come out as
     * +, as in form encoding.
     */
    public static String  urlEncode(String val){
        if (val == null) return "" ;

        try {
            return URLEncoder.encode(val,"utf-8") ;
        } catch (UnsupportedEncodingException e) {
            AppHelper.logException(e) ;
            return  val ;
        }
    }


    /**
     * Converts form encoding to RFC 3986 by undoing the characters that differ: "a b!" encodes to
     * a+b%21 and comes out as a%20b!. If encoding fails, the input is returned as it was.
     */
    public static String urlEncodeRfc3986(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }


    private void initClient(){
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A null map is replaced so the common parameters are still sent; the whole parameter set
     * travels as one URL-encoded value of e.
     */
    public  String buildEncryptedUrl(String sub, HashMap<String,String> params){
        if (params == null){
            params = new HashMap<>() ;
        }
        addCommonParams(params) ;
        String body = buildEncryptedBody(params) ;
        return baseUrl + AppInfo.appId + sub + "?e=" + urlEncode(body) ;
    }

    /**
     * 构建不给服务器加密的 url
     */
    public  String buildPlainUrl(String sub, HashMap<String,String> params){
        // Unlike the other builders, sub is the whole base here, so it must be a full URL; neither
        // baseUrl nor the app id is prepended.
        if (params == null){
            params = new HashMap<>() ;
        }
        addCommonParams(params) ;
        String body =  buildQuery(params) ;
        return sub + "?" +body  ;
    }

    /**
     * Same readable query as buildPlainUrl, but under baseUrl and the app id; getWithCallback uses
     * this form.
     */
    public  String buildUrl(String sub, HashMap<String,String> params){
        if (params == null){
            params = new HashMap<>() ;
        }
        addCommonParams(params) ;
        String body =  buildQuery(params) ;
        return baseUrl + AppInfo.appId + sub + "?" +body  ;
    }

    public void  getLogging(String sub,HashMap<String,String> params){
        getWithCallback(sub, params, new DownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                AppHelper.logDebug(String.valueOf(result));
            }
            @Override
            public void onFailure(Object  error) {
                AppHelper.logDebug(String.valueOf(error));
            }
        }) ;
    }
    public void getWithCallback(String sub, HashMap<String,String> params, DownloadCallback callback){
        String url = buildUrl(sub, params);
        fetchAsync(url, callback);
    }

    /**
     * Blocks the calling thread until a reply or timeout; returns null on auth error, network
     * failure or unparsable JSON, otherwise the reshaped data.
     */
    public JSONObject   getSync(String sub, HashMap<String,String> params ) {
        String url = buildEncryptedUrl(sub,params) ;
        return  fetchSync(url) ;
    }

    /**
     * Always returns an object: a JSON object under data is returned itself and an array is
     * wrapped as {"data": [...]}. Any other value goes through getString into data, and when data
     * is missing or getString fails, the logged exceptions leave an empty object.
     */
    JSONObject extractData(JSONObject jsonObject ){
        JSONObject dataJson =null ;
        try {
            Object datObj = jsonObject.get("data") ;
            if (datObj instanceof JSONObject){
                dataJson = jsonObject.getJSONObject("data") ;
            }else if (datObj instanceof JSONArray){
                dataJson = new JSONObject() ;
                dataJson.put("data", datObj)  ;
            }
        } catch ( JSONException e) {
            AppHelper.logException(e);
        }
        if (dataJson == null) {
            dataJson = new JSONObject();
            try {
                dataJson.put("data", jsonObject.getString("data"));
            } catch (JSONException e) {
                AppHelper.logException(e);
            }
        }
        return dataJson ;
    }

    /**
     * 响应含 "encypt" 时解密其 data 字段，否则直接提取 data
     */
    JSONObject decryptResponse(JSONObject jsonObject  ){
        String encryptData = null ;
        String decryptedData = null ;
        JSONObject dataJson =null ;
        // Only the presence of the encypt key matters. The decoded text of data is tried first as
        // an object, then as an array wrapped under data, then kept as a plain string under data;
        // an empty decode gives an empty object.
        if (jsonObject.has("encypt")){
            encryptData = jsonObject.optString("data") ;
            decryptedData = AppUtils.decodeString(encryptData) ;
            if (AppHelper.isDebugBuild()) {
                AppHelper.logDebug("decrpt:%s", decryptedData);
            }
            if (StringUtils.isEmpty(decryptedData)){
                dataJson = new JSONObject() ;
            }else {
                boolean isObj = false ;
                try {
                    dataJson = new JSONObject(decryptedData) ;
                    isObj = true ;
                } catch (JSONException e) {
                    // data 并不是 jsonObject
                    AppHelper.logDebug("not JSONObject");
                }
                if (!isObj){
                    dataJson = new JSONObject() ;
                    try {
                        JSONArray jsonArray = new JSONArray(decryptedData) ;
                        dataJson.put("data",jsonArray)  ;

                    } catch (JSONException e) {
                        AppHelper.logDebug("not JSONArray");
                        try {
                            dataJson.put("data", decryptedData);
                        } catch (JSONException e1) {
                            AppHelper.logException(e1) ;
                        }
                    }
                }
            }
        }else {
            dataJson = extractData(jsonObject) ;
        }

        return dataJson ;
    }

    /**
     * The reply is parsed whatever its HTTP status, and decryptResponse runs whatever its code
     * field holds, unlike handleResponse, which reshapes only code OK.
     */
    public JSONObject fetchSync(String url) {
        JSONObject result = null ;
        Request request = new Request.Builder()
                .url( url)
                .build();

        AppHelper.logDebug(url);

        Exception exception = null ;
        try{
            Response response = client.newCall(request).execute();
            String responseStr = response.body().string();
            AppHelper.logDebug("httpGet_2"+responseStr);
            result = new JSONObject(responseStr) ;
            if (this.checkAuthError(result)) {
                AppHelper.logDebug("登陆失效2");
                return null ;
            }
            result = decryptResponse(result) ;
            return  result ;
        } catch (JSONException e) {
            exception = e ;
        }catch (IOException e) {
            exception = e ;
        }
        // Reached only through the two catch blocks, so exception has been set by then.
        Analytics.report("网络连接",exception.getMessage());
        AppHelper.logException(exception);
        return  null ;
    }
    /**
     * The callback runs on an OkHttp background thread, never the caller's. Transport failures and
     * non-2xx replies map to NETWORK_ERR, unparsable bodies to JSON_ERR and read failures to
     * IO_ERR.
     */
    public void  fetchAsync(String url,  DownloadCallback callback) {

        Request request = new Request.Builder()
                .url( url)
                .build();

        AppHelper.logDebug(url);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Analytics.report("网络连接",e.getMessage());
                callback.onFailure(new ApiError( ErrorCode.NETWORK_ERR.getCode()));
            }

            @Override
            public void onResponse(Call call, Response response)  {
                if (!response.isSuccessful()) {
                    // Closes the unread body so the connection is released before failure is
                    // reported.
                    response.close();
                    callback.onFailure(new ApiError( ErrorCode.NETWORK_ERR.getCode()));
                } else {
                    String responseStr = null;
                    try {
                        responseStr = response.body().string();
                        AppHelper.logDebug("httpGet_1"+responseStr);
                        handleResponse(responseStr,callback) ;
                    }catch (JSONException e) {
                        Analytics.report("网络连接",e.getMessage());
                        AppHelper.logException(e);
                        callback.onFailure(new ApiError( ErrorCode.JSON_ERR.getCode()));
                    }catch (IOException e) {
                        Analytics.report("网络连接",e.getMessage());
                        AppHelper.logException(e);
                        callback.onFailure(new ApiError( ErrorCode.IO_ERR.getCode()));
                    }
                }
            }
        });
    }



    /**
     * An auth error clears the login but does not stop processing: its code is not OK, so it still
     * reaches onFailure with the server's msg. A reply without a code makes getInt throw, which
     * fetchAsync reports as JSON_ERR.
     */
    private void handleResponse( String responseStr, DownloadCallback<Object> callback) throws JSONException {
        JSONObject json = new JSONObject(responseStr) ;

        if (this.checkAuthError(json)) {
            AppHelper.logDebug("登陆失效");
        }
        int code = json.getInt("code") ;
        if (code ==ErrorCode.OK.getCode()){
            JSONObject dataObj = decryptResponse(json) ;
            callback.onSuccess(dataObj);
        }else {
            String msg = json.optString("msg") ;
            callback.onFailure(new ApiError(code,msg ));
        }
    }


}
