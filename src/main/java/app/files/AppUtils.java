/*
 * Static helpers for the app: epoch-second clocks and id strings, language-dependent date formats,
 * a reversible string encoding, clipboard access, device and channel checks, WebView settings and
 * store launching. encodeString applies Base64 first and then a per-character substitution through
 * two parallel tables. decodeString undoes the two steps in reverse order. Several methods read
 * the shared AppInfo.context and AppInfo.channel instead of taking parameters, so those must be
 * set before they run. Failures from URL parsing, JSON building and activity launches are logged
 * through AppHelper rather than thrown.
 */
package app.files;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.core.AppHelper;
import app.core.AppInfo;

/***
 * 一些全局公用方法
 */
public class AppUtils {


    /**
     * Whole seconds since the Unix epoch, truncated; isTimeExpired measures ages in this unit.
     */
    public static long nowSeconds() {
        return new Date().getTime() / 1000;
    }


    /**
     * 解码由 encodeString 生成的字符串：先还原替换的字符，再Base64解码
     */
    public static String decodeString(String s) {

        // The substitution is undone first, one character in and one out, so the string is plain
        // Base64 again before it is decoded.
        char[] testChars = s.toCharArray();
        char[] testChars2 = new char[testChars.length];
        int i = 0;
        while (i < testChars.length) {
            testChars2[i] = decodeChar(testChars[i]);
            i++;
        }
        String s2 = new String(testChars2);
        return new String(Base64.decode((s2.getBytes()), Base64.NO_WRAP));

    }

    /**
     * 编码字符串：先Base64编码，再替换字符
     */
    public static String encodeString(String s) {
        byte[] base64Bytes = Base64.encode((s).getBytes(), Base64.NO_WRAP);

        char[] rawchars = (new String(base64Bytes)).toCharArray();
        char[] testChars2 = new char[rawchars.length];
        int i = 0;
        while (i < rawchars.length) {
            // Only letters and digits are swapped; Base64 symbols such as '+', '/' and '=' are not
            // in plainChars and pass through unchanged.
            testChars2[i] = encodeChar(rawchars[i]);
            i++;
        }
        return new String(testChars2);
    }


    public static String readClipboard() {
        // Returns null when the service or a primary clip is missing; otherwise returns a JSON
        // string built from the first clip item only.
        ClipboardManager clipboard = (ClipboardManager) AppInfo.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return null;
        }
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        ClipData.Item item = clip.getItemAt(0);

        JSONObject jo = new JSONObject();
        String htmlText = item.getHtmlText();
        try {

            // HTML wins over plain text. If the item has neither, the exception from getText() is
            // logged and the JSON holds only the type field.
            if (htmlText == null) {
                jo.put("type", "text");
                jo.put("txt", item.getText().toString());
            } else {
                jo.put("type", "html");
                jo.put("txt", htmlText);
            }
        } catch (Exception e) {
            AppHelper.logException(e);
        }
        return jo.toString();
    }

    public static String getFileExtension(String url) {
        String ext = null;
        try {
            URL oUrl = new URL(url);
            String path = oUrl.getPath();
            ext = path.substring(path.lastIndexOf(".") + 1);
        } catch (MalformedURLException e) {
            AppHelper.logException(e);
        }
        return ext;
    }

    public static String formatDate(long date) {

        SimpleDateFormat df;
        // Takes milliseconds since the epoch; Chinese UI puts the year first, other languages the
        // month first.
        if (AppHelper.isChineseLanguage()) {
            df = new SimpleDateFormat("yyyy/MM/dd");
        } else {
            df = new SimpleDateFormat("MM/dd/yyyy");
        }

        return df.format(new Date(date));
    }

    public static String formatNowTimestamp() {
        SimpleDateFormat sdf;
        if (AppHelper.isChineseLanguage()) {
            // Minutes are the finest field, so two calls within the same minute return the same
            // string.
            sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("MM-dd-yyyy-HH-mm", Locale.getDefault());
        }

        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Paired by index: encodeChar maps plainChars[i] to mappedChars[i] and decodeChar maps back. A
     * round trip holds only while both tables have equal length and list each character once.
     */
    static char[] plainChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    static char[] mappedChars = "STUefghijkVWXYZaABCDEKLMHIJ34567NOPQ829Rbcdlmnopqrstuvwxyz01FG".toCharArray();

    private static char encodeChar(char c) {
        for (int i = 0; i < plainChars.length; i++) {
            if (c == plainChars[i])
                return mappedChars[i];
        }
        return c;
    }

    private static char decodeChar(char c) {
        for (int i = 0; i < mappedChars.length; i++) {
            if (c == mappedChars[i])
                return plainChars[i];
        }
        return c;
    }


    public static String getChannelValue(HashMap<String, String> map) {


        if (map == null) {
            return null;
        }
        String url;
        // A key for the current channel is used even when its value is null; "default" applies
        // only when that key is absent, and null is returned if both are missing.
        if (map.containsKey(AppInfo.channel)) {
            url = map.get(AppInfo.channel);
        } else {
            url = map.get("default");
        }

        return url;

    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }


    public static String generateRequestId(int requiredId) {

        if (requiredId == 0) {
            // 0 means no id was given, so a random value in 100000..999999 is drawn; Math.random()
            // stays below 1, so the product stays below 900000.
            requiredId = (int) (Math.random() * 900000) + 100000;
        }
        // The parts are joined with no separator, so seconds S and id 123456 give S followed by
        // "123456".
        return currentTimestampString() + requiredId;
    }

    public static String generateTimestampId() {
        int random6n = (int) (Math.random() * 900000) + 100000;
        String secondString = currentTimestampString();
        return secondString + "-" + random6n;
    }


    public static String currentTimestampString() {
        long millisecond = System.currentTimeMillis();
        long second = millisecond / 1000;
        return String.valueOf(second);
    }

    public static String[] parseUidAuth(String auth) {
        if (!auth.startsWith("UID0AUTHSTRO")) {
            return null;
        }

        if (!auth.endsWith("@vendor.example")) {
            return null;
        }

        auth = auth.replace("UID0AUTHSTRO", "");
        auth = auth.replace("@vendor.example", "");
        return auth.split("O0");
    }

    public static boolean isTimeExpired(long timestamp, long maxSeconds) {
        // timestamp is in seconds, and the test is strict: with maxSeconds 60, a value 60 seconds
        // old is not expired but one 61 seconds old is.
        return (nowSeconds() - timestamp) > maxSeconds;
    }

    public static void hardenWebView(WebView webview) {
        if (AppHelper.isDebugBuild()){
            //在调试模式下不要收到限制
            return;
        }

        // The password setting applies to this view only; the debugging switch is static and
        // covers every WebView in the process.
        webview.getSettings().setSavePassword(false);
        WebView.setWebContentsDebuggingEnabled(false);


    }

    public static void copyToClipboard(Context context, String txt) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // A null text is stored as an empty string, under an empty label.
        ClipData clip = ClipData.newPlainText("", txt == null ? "" : txt);
        clipboard.setPrimaryClip(clip);
    }


    public static void launchVendingApp() {
        launchPackage(AppInfo.context, "com.android.vending");
    }

    public static void launchPackage(Context context, String packageName) {
        try {
            // Any failure while resolving or starting the launch intent is logged and swallowed,
            // so callers get no signal.
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }

    public static void openAppMarket() {


        Context context = AppInfo.context;

        try {
            if (context.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if ("gg".equals(AppInfo.channel)) {
                    goToMarket.setPackage("com.android.vending");
                }
                // AppInfo.context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        } catch (Exception e) {
            AppHelper.logException(e);

            //如果只是全球版本用googleplay打开页面
            if (AppHelper.isGlobalApp()) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    //只接受文档编辑器页面的URL，其它返回null
    public static String checkDocEditorUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (!url.endsWith(".vendor.example/app3_web/doceditor_inapp.php") || host == null || !host.endsWith(".vendor.example")) {
            return null;
        }


        return url;
    }


}
