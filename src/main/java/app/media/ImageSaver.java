/*
 * Downloads images over HTTP and stores them in the shared Pictures collection, returning true
 * only when the bytes were written. saveImageFromUrl opens the connection and hands the stream to
 * one of two writers chosen by SDK level. Before Android 10 the file is written straight into the
 * public Pictures directory and announced to the media scanner. From Android 10 on, a MediaStore
 * row is inserted as pending, filled and then published. The writers only read the stream;
 * saveImageFromUrl closes it and the connection.
 */
package app.media;

import app.types.MediaTypes;
import app.core.AppHelper;
import app.core.AppInfo;
import app.files.HttpUtil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {
// -------------------------- STATIC METHODS --------------------------

    public static boolean saveImageFromUrl(String savedFileName, String urlImage) {

        //--------------get image-----------------//
        URL url;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            url = new URL(urlImage);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();

        } catch (Exception e) {
            AppHelper.logException(e);
        }

        // Any failure while opening the connection or stream was logged above and leaves input
        // null, so nothing is written.
        if(input == null)
        {
            return false;
        }

        // The saved name always ends in .jpg, whatever format the server sends.
        String fileName = savedFileName + ".jpg";

        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                return saveImageLegacy(fileName, input);
            }else{
                return saveImageScoped(fileName, input);
            }
        } finally {
            // Runs after either writer returns, so the stream and connection are released on
            // success and failure alike.
            HttpUtil.closeQuietly(input);
            connection.disconnect();
        }
    }

    /**
     * Copies the stream in 4000-byte chunks, replacing any existing file of that name; the
     * broadcast asks the media scanner to index the new file so it shows up in the media
     * collection.
     */
    static boolean saveImageLegacy(String fileName, InputStream input) {
        File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dest = new File(sd, fileName);

        try (FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[4000];
            int size = 0;
            while ((size = input.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(dest);
            AppInfo.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return true;
        } catch (IOException e) {
            AppHelper.logException(e);
            return false;
        }
    }

    /**
     * Dates are given in seconds, as MediaStore stores them. The row stays pending while it is
     * written, and DATE_EXPIRES one day ahead lets the system remove it if it is never published.
     */
    static boolean saveImageScoped(String fileName, InputStream input) {
        long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, MediaTypes.DEFAULT_MIME_TYPE);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = AppInfo.context.getContentResolver();

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            try (OutputStream stream = resolver.openOutputStream(uri)) {
                byte[] buf = new byte[4000];
                int size = 0;
                while ((size = input.read(buf)) != -1) {
                    stream.write(buf, 0, size);
                }
                stream.flush();

                // Publishing step: clearing IS_PENDING and the expiry makes the image visible and
                // keeps it.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                values.putNull(MediaStore.Images.Media.DATE_EXPIRES);

                resolver.update(uri, values, null, null);
                return true;
            }
        } catch (IOException e) {
            // Removes the half-written pending row; this two-argument delete overload exists only
            // from Android 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null);
            }
            return false;
        }
    }

    /**
     * Names each download by its 1-based position, so base "pic" with two URLs saves "pic1.jpg"
     * and "pic2.jpg". It carries on after a failure and returns false if any download failed; an
     * empty array returns true.
     */
    public static boolean saveImages(String savedFileName, String[] urlImages)
    {
        boolean saved = true;
        int i = 1;
        for (String url : urlImages)
        {
            String fileName = savedFileName + i;
            if(!saveImageFromUrl(fileName, url))
            {
                saved = false;
            }
            i++;
        }
        return saved;
    }
}
