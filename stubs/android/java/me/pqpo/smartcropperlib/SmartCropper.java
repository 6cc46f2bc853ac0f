package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Stand-in for SmartCropper, which finds a document's edges in a photo and cuts the document out.
 * Its native library and its edge-detection model are not served here, so plain Java does their
 * work: scan takes the document to be what stands apart from the colour of the photo's border, and
 * crop maps the four corners onto an upright rectangle. Only the members the app calls.
 */
public class SmartCropper {
    /**
     * How far (summed over red, green and blue) a pixel must be from the border colour to belong
     * to the document.
     */
    private static final int DOCUMENT_CONTRAST = 96;

    /**
     * Loads the edge-detection model that improves later scans; there is none to load here.
     */
    public static void buildImageDetector(Context context) {
    }

    /**
     * The document's corners: left-top, right-top, right-bottom, left-bottom. The whole picture
     * when nothing stands apart from its border.
     */
    public static Point[] scan(Bitmap srcBmp) {
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        int[] pixels = new int[width * height];
        srcBmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int border = pixels[0];
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int contrast = Math.abs(Color.red(p) - Color.red(border)) + Math.abs(Color.green(p) - Color.green(border))
                        + Math.abs(Color.blue(p) - Color.blue(border));
                if (contrast > DOCUMENT_CONTRAST) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            left = 0;
            top = 0;
            right = width - 1;
            bottom = height - 1;
        }
        // The corners always form an upright box around the contrasting pixels, whereas the
        // library fits a quadrilateral to the detected edges, so a tilted document is not followed
        // here.
        return new Point[]{new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)};
    }

    /**
     * The quadrilateral of the four corners (in scan's order), straightened into a rectangle as
     * wide and as high as its longer opposite edges.
     */
    public static Bitmap crop(Bitmap srcBmp, Point[] cropPoints) {
        // Nothing is checked here, unlike the library, which throws IllegalArgumentException for a
        // null bitmap or null corners or a count other than four.
        int width = (int) Math.max(distance(cropPoints[0], cropPoints[1]), distance(cropPoints[3], cropPoints[2])) + 1;
        int height = (int) Math.max(distance(cropPoints[0], cropPoints[3]), distance(cropPoints[1], cropPoints[2])) + 1;
        float[] corners = new float[8];
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = cropPoints[i].x;
            corners[2 * i + 1] = cropPoints[i].y;
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(corners, 0, new float[]{0, 0, width - 1, 0, width - 1, height - 1, 0, height - 1}, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(srcBmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
