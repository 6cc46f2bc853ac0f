/*
 * Opens files from the app's assets for web content. It strips one leading slash, unzips .svgz
 * files as they are read, and guesses a MIME type with a text/plain fallback.
 */
package webkit.compat;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.webkit.internal.AssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AssetWebResourceLoader {
    private Context context;

    public AssetWebResourceLoader(Context context) {
        this.context = context;
    }

    public static String getMimeType(String path) {
        String mimeType = AssetHelper.guessMimeType(path);
        return mimeType == null ? "text/plain" : mimeType;
    }

    private static InputStream wrapGzipIfSvgz(String path, InputStream inputStream) throws IOException {
        // The suffix test is case-sensitive. GZIPInputStream reads the gzip header when it is
        // constructed, so a .svgz file that is not gzip throws IOException here.
        return path.endsWith(".svgz") ? new GZIPInputStream(inputStream) : inputStream;
    }

    private static String stripLeadingSlash(String path) {
        // Removes one leading slash: "/img/a.png" becomes "img/a.png", "//x" becomes "/x", and "/"
        // alone stays "/".
        return (path.length() <= 1 || path.charAt(0) != '/') ? path : path.substring(1);
    }

    public InputStream openAsset(String path) throws IOException {
        String assetPath = stripLeadingSlash(path);
        // The caller owns the returned stream and must close it.
        return wrapGzipIfSvgz(assetPath, this.context.getAssets().open(assetPath, AssetManager.ACCESS_STREAMING));
    }
}
