/*
 * Encodes a bitmap straight into a file stream as JPEG. try-with-resources closes the stream even
 * when writing fails.
 */
package com.priratra.ocr.gallery;

import app.core.AppHelper;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes OCR pictures to files.
 */
public class BitmapUtils {
    /**
     * Saves the bitmap as a JPEG at path, replacing any file there; a failure is logged.
     */
    public static void saveFile(String path, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // Quality 100 is the top of the 0 to 100 scale: the least loss and the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            AppHelper.logException(e);
        }
    }
}
