package webkit.compat;

import android.content.Context;

import androidx.webkit.internal.AssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AssetWebResourceLoader {
    private Context context;

    public AssetWebResourceLoader(Context context) {
        this.context = context;
    }

    public static String getMimeType(String str) {
        String mimeType = AssetHelper.guessMimeType(str);
        // An unknown extension falls back to text/plain, so the result is never null.
        return mimeType == null ? "text/plain" : mimeType;
    }

    private static InputStream wrapGzipIfSvgz(String str, InputStream inputStream) throws IOException {
        // .svgz files are gzip-compressed SVG, so they are unpacked before being served.
        return str.endsWith(".svgz") ? new GZIPInputStream(inputStream) : inputStream;
    }

    private static String stripLeadingSlash(String str) {
        // A lone "/" is kept. Only one leading slash is removed, so "//a" becomes "/a".
        return (str.length() <= 1 || str.charAt(0) != '/') ? str : str.substring(1);
    }

    public InputStream openAsset(String str) throws IOException {
        String stripLeadingSlash = stripLeadingSlash(str);
        // The stripped path is used both to open the asset and to check the .svgz suffix.
        return wrapGzipIfSvgz(stripLeadingSlash, this.context.getAssets().open(stripLeadingSlash, 2));
    }
}
