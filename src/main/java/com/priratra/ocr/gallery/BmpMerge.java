/*
 * Builds one tall white canvas and draws each bitmap below the last, aligned to the left edge.
 */
package com.priratra.ocr.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

/**
 * Joins several pictures into one.
 */
public class BmpMerge {
    /**
     * Stacks the bitmaps top to bottom on a white page as wide as the widest one.
     */
    public static Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        // For example, 100x50 and 80x30 give a 100x80 page with the narrower picture at the left.
        // An empty list gives 0x0, for which createBitmap throws IllegalArgumentException.
        int width = 0;
        int height = 0;
        for (Bitmap bmp : bitmaps) {
            width = Math.max(width, bmp.getWidth());
            height += bmp.getHeight();
        }

        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bmp : bitmaps) {
            canvas.drawBitmap(bmp, 0, top, null);
            top += bmp.getHeight();
        }
        return merged;
    }
}
