/*
 * Works on the model that OcrLibs.currentPicData points to, which must be set before this screen
 * opens, so every change lands in the shared picture list. Rotation replaces the bitmap and
 * redisplays it. Done stores the crop result outside the global build, then hands control to
 * OcrLibs.finishCaptureTask.
 */
package com.priratra.ocr;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.ocr.model.PicModel;

import app.core.AppHelper;
import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * Edits OcrLibs.currentPicData: the picture can be turned a quarter turn at a time and, in the
 * non-global build (the one that loads SmartCropper), is cut to the document found in it; done
 * finishes the capture task with every picture of the list.
 */
public class PicEditActivity extends AppCompatActivity {
    private CropImageView imageView;
    private PicModel picData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_edit);

        // Kept in OcrLibs so finishCaptureTask can close this screen.
        OcrLibs.piceditActivity = this;
        // This is the same object the list holds, so the list screen shows the edit once it
        // refreshes.
        picData = OcrLibs.currentPicData;

        imageView = findViewById(R.id.image_pic_edit);
        showPic();

        Button backBtn = findViewById(R.id.button_picedit_back);
        backBtn.setOnClickListener(view -> finish());
        Button rotateBtn = findViewById(R.id.button_picedit_rotate);
        rotateBtn.setOnClickListener(view -> rotatePic());
        Button doneBtn = findViewById(R.id.button_picedit_done);
        doneBtn.setOnClickListener(view -> {
            // The global build only calls setImageBitmap, so there is nothing to crop and picbmp
            // is kept whole.
            if (!AppHelper.isGlobalApp()) {
                picData.picbmp = imageView.crop();
            }
            OcrLibs.finishCaptureTask();
        });
    }

    private void showPic() {
        if (AppHelper.isGlobalApp()) {
            imageView.setImageBitmap(picData.picbmp);
        } else {
            imageView.setImageToCrop(picData.picbmp);
        }
    }

    /**
     * Turns the picture 90 degrees clockwise; the new bitmap replaces the old one in the model.
     */
    private void rotatePic() {
        // Width and height swap, e.g. 800x600 becomes 600x800. The true argument turns on
        // filtering, and showPic then loads the new bitmap into the view.
        Bitmap bmp = picData.picbmp;
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        picData.picbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        showPic();
    }
}
