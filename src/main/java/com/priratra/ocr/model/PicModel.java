/*
 * Create opens the URI through FileUtils and decodes it once. The URI and the bitmap are kept in
 * public fields that other screens change directly.
 */
package com.priratra.ocr.model;

import app.core.AppHelper;
import app.media.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * One captured or picked picture of the OCR flow: where it came from and its bitmap, which the
 * edit screen may change and finishCaptureTask saves.
 */
public class PicModel {
    public Uri uri;
    public Bitmap picbmp;

    /**
     * Decodes the picture at uri; picbmp stays null when it cannot be read.
     */
    public static PicModel Create(Uri uri) {
        PicModel model = new PicModel();
        model.uri = uri;
        try (InputStream is = FileUtils.openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode, so a non-image leaves picbmp null
            // without an exception.
            model.picbmp = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            AppHelper.logException(e);
        }
        return model;
    }
}
