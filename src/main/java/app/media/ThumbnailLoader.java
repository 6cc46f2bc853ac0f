/*
 * Loads a small preview bitmap for a media Uri, returning null when none can be produced.
 */
package app.media;

import android.Manifest;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import app.core.AppHelper;
import app.core.AppInfo;

import java.io.IOException;

public class ThumbnailLoader {
// ------------------------------ FIELDS ------------------------------

    final static String[] WRITE_STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

// -------------------------- STATIC METHODS --------------------------

    public static Bitmap loadThumbnail(Uri uri, Size size) {
        Bitmap thumbnail = null;
        // From Android 10 the resolver renders a thumbnail at the requested size; an IOException
        // is logged and leaves the result null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            try {
                thumbnail = AppInfo.context.getContentResolver().loadThumbnail(uri, size, null);
            } catch (IOException e) {
                AppHelper.logException(e);
            }
        } else {
            // Older versions look the image up by the numeric id at the end of the Uri and return
            // the fixed micro size, ignoring size.
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                    AppInfo.context.getContentResolver(), ContentUris.parseId(uri), MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        return thumbnail;
    }
}
