package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Stand-in for SmartCropper's CropImageView: shows a picture with the document outline that
 * SmartCropper.scan found in it, and crops the picture to that outline. Only the members the app
 * calls.
 */
public class CropImageView extends ImageView {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Point[] cropPoints;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setColor(Color.CYAN);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
    }

    /**
     * Shows the picture and scans it for the document.
     */
    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        cropPoints = SmartCropper.scan(bmp);
        setImageBitmap(bmp);
    }

    /**
     * The picture cut to the outline.
     */
    public Bitmap crop() {
        return SmartCropper.crop(bitmap, cropPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null) {
            return;
        }
        float[] corners = new float[8];
        for (int i = 0; i < 4; i++) {
            corners[2 * i] = cropPoints[i].x;
            corners[2 * i + 1] = cropPoints[i].y;
        }
        getImageMatrix().mapPoints(corners);
        Path path = new Path();
        path.moveTo(corners[0] + getPaddingLeft(), corners[1] + getPaddingTop());
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners[2 * i] + getPaddingLeft(), corners[2 * i + 1] + getPaddingTop());
        }
        path.close();
        canvas.drawPath(path, outline);
    }
}
