/*
 * Serves selected web requests from local sources instead of the network. interceptRequest accepts
 * only URLs whose host is in a fixed list, tries a bundled asset by rewriting a known URL prefix
 * to an asset folder, and falls back to a file in the app cache, downloading it on first use. The
 * stream found is wrapped in a response with permissive CORS headers. loadLocalPdf serves one
 * cached PDF for a fixed file name, and hasFontAsset checks whether a font is bundled for the
 * current app variant; a null return from the response methods means nothing was served.
 */
package app.editor.web;

import app.core.AppInfo;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import app.core.AppHelper;
import app.files.HttpUtil;
import com.priratra.globallibs.business.CacheFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class FontResourceHandler {

    /**
     * isFontHost compares these with the parsed URL host, ignoring case; a subdomain of one of
     * them does not match.
     */
    private static final String[] FONT_HOSTS = {
            "3.main.example",
            "3.intl.example",
            "fonts.gstatic.com",
            "fonts.googleapis.com",
    };

    /**
     * openLocalAsset swaps this prefix for the asset folder, so the prefix followed by "/a.ttf"
     * becomes "office_editor/fonts/global/a.ttf".
     */
    private static final Map<String, String> FONT_REMAP = MapHelper.singletonMap(
            "http://3.intl.example/onlyoffice_res/v2/fonts_global2",
            "office_editor/fonts/global");

    static InputStream openLocalAsset(String url) {
        for (Map.Entry<String, String> e : FONT_REMAP.entrySet()) {
            String srcLeaf = e.getKey();
            // Only a match at index 0 counts, so the prefix must start the URL.
            if (url.indexOf(srcLeaf) != 0) {
                continue;
            }
            String relative = url.replace(srcLeaf, e.getValue());
            try {
                InputStream ins = AppInfo.context.getAssets().open(relative);
                AppHelper.logDebug("found local asset:" + relative);
                return ins;
            } catch (IOException ioe) {
                // A missing asset is logged and the loop moves on, so null is returned when no
                // entry opens.
                AppHelper.logDebug("local asset has not : " + ioe.getMessage());
            }
        }
        return null;
    }

    public static WebResourceResponse interceptRequest(String url) {
        if (!isFontHost(url)) {
            return null;
        }

        InputStream ins = openLocalAsset(url);
        if (ins == null) {
            // The cache is tried only when no bundled asset was found.
            ins = openCachedFont(url);
        }
        if (ins == null) {
            return null;
        }

        String mime = HttpUtil.getMimeType(url);
        WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", ins);

        Map<String, String> headers = response.getResponseHeaders();
        // A newly built response may have no header map, so one is created before the CORS headers
        // are added.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Methods", "GET,POST");
        response.setResponseHeaders(headers);

        return response;
    }

    // Serves the font from the app cache, downloading it there first when missing.
    static InputStream openCachedFont(String url) {
        String name = null;
        try {
            // Encoding the whole URL gives one flat file name per URL, since "/" becomes "%2F" and
            // ":" becomes "%3A", so no subfolders are needed.
            name = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppHelper.logException(e);
        }
        if (name == null) {
            return null;
        }

        String cacheDir = AppInfo.context.getCacheDir() + "/webviewfontcache_inapp/";
        String cachePath = cacheDir + name;
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File cacheFile = new File(cachePath);
        // Downloads only when the file is missing, so an existing cached file is reused as is. If
        // the download leaves no file, opening the stream below fails and null is returned.
        if (!cacheFile.exists()) {
            HttpUtil.downloadToFile(url, cachePath);
        }

        AppHelper.logDebug("use local cache:" + cachePath + ", size:" + cacheFile.length());
        try {
            return new FileInputStream(cachePath);
        } catch (FileNotFoundException e) {
            AppHelper.logException(e);
            return null;
        }
    }

    public static WebResourceResponse loadLocalPdf(String url) {
        if (!url.endsWith("/priratra_local_file_pdf.pdf")) {
            return null;
        }

        try {
            // The file is looked up under the same fixed name the URL must end with; a missing
            // file is logged and gives null.
            File localFile = CacheFileManager.getInstance().getCacheFile("priratra_local_file_pdf.pdf");
            FileInputStream ins = new FileInputStream(localFile);
            AppHelper.logDebug("load local file uri");
            return new WebResourceResponse("application/pdf", "UTF-8", ins);
        } catch (FileNotFoundException e) {
            AppHelper.logException(e);
            return null;
        }
    }

    public static boolean hasFontAsset(String fontFileName) {
        // The folder depends on isGlobalApp; the stream is closed at once because only the file's
        // existence matters.
        String assetPath = (AppHelper.isGlobalApp() ? "office_editor/fonts/global" : "office_editor/fonts/cn")
                + "/" + fontFileName;
        AssetManager assetManager = AppInfo.context.getAssets();
        try {
            InputStream ins = assetManager.open(assetPath);
            if (ins != null) {
                ins.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // A URL only counts when its host is exactly one of the font hosts.
    static boolean isFontHost(String url) {
        // A URL with no host part gives a null host and is rejected.
        String urlHost = Uri.parse(url).getHost();
        if (urlHost == null) {
            return false;
        }
        for (String host : FontResourceHandler.FONT_HOSTS) {
            if (host.equalsIgnoreCase(urlHost)) {
                return true;
            }
        }
        return false;
    }
}
