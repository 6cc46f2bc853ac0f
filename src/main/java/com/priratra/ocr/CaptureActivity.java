/*
 * A camera screen that shows a back-camera preview through CameraX, saves photos to files or lets
 * the user pick gallery images, and adds each acceptable image to the shared picture list in
 * OcrLibs. The switch is shown only in batch mode. When it is on, shots accumulate with a
 * thumbnail and counter. When it is off, each shot clears the list and goes straight on through
 * OcrLibs.jump2piclist. isCapturing, driven by showLoading and hideLoading, blocks a second
 * capture while one is in flight. Images whose pixel count reaches OcrLibs.MAX_IMG_PIXELS are
 * rejected with a tip.
 */
package com.priratra.ocr;

import app.media.FileInfo;
import app.media.ImageCompressor;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.ocr.model.PicModel;

import app.core.AppHelper;
import app.permission.PermissionHelper;
import app.res.StringRes;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;

public class CaptureActivity extends BaseActivity {
    /**
     * True from showLoading at the start of a capture until hideLoading in either capture
     * callback; the loading overrides below only drive this flag.
     */
    boolean isCapturing = false;
    Button btn_back;
    Button btn_capture;
    Button btn_selectpic;
    SwitchCompat switch_mode;
    /**
     * Uri of the last captured photo, used as the thumbnail; it stays null until the first
     * successful shot and is not set by gallery picks.
     */
    Uri fileUri;
    PreviewView previewView;
    ImageView imagepreview;
    TextView textpiccounter;
    TextView textviewarrow;

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    Camera cameraInstance;
    Preview preview;
    ImageCapture mImageCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_capture);

        // Registers this instance so OcrLibs.finishCaptureTask can close it later.
        OcrLibs.captureActivity = CaptureActivity.this;

        previewView = findViewById(R.id.previewView);
        btn_capture = findViewById(R.id.button_camera_capture);
        btn_back = findViewById(R.id.button_camera_back);
        btn_selectpic = findViewById(R.id.button_camera_selectpic);
        switch_mode = findViewById(R.id.switch1);
        imagepreview = findViewById(R.id.imagepreview);
        textpiccounter = findViewById(R.id.textpiccounter);
        textviewarrow = findViewById(R.id.textViewArrow);

        // The switch starts unchecked, so even in batch mode shots behave like single mode until
        // the user turns it on; outside batch mode it is hidden and stays unchecked.
        if (OcrLibs.batchMode) {
            switch_mode.setChecked(false);
            switch_mode.setVisibility(View.VISIBLE);
        } else {
            switch_mode.setVisibility(View.GONE);
        }

        // Turning accumulation off drops the pictures already collected, so the next shot starts
        // from an empty list.
        switch_mode.setOnCheckedChangeListener((compoundButton, ischecked) -> {
            if (!ischecked) {
                hidePreview();
                OcrLibs.clearPics();
            }
        });

        btn_back.setOnClickListener(view -> finish());

        btn_capture.setOnClickListener(view -> takeFilePhoto());

        btn_selectpic.setOnClickListener(view -> {
            // Picking continues only after the permission is granted; a denial leaves the screen
            // as it was.
            PermissionHelper.requestPermission(this, (granted) -> {
                if (!granted) return;

                hidePreview();
                selectimage();
            });
        });

        imagepreview.setOnClickListener(view -> OcrLibs.jump2piclist(CaptureActivity.this));

        // Binding is asynchronous; until the provider future completes, mImageCapture is null and
        // takeFilePhoto returns early.
        initCamera();

        hidePreview();
        hideLoading();
        isCapturing = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the thumbnail and counter on every return, because the list or edit screens
        // may have changed the shared list.
        updatePicPreview();
    }

    void selectimage() {
        // A gallery pick replaces any pictures collected before; multiple selection is requested
        // only in batch mode.
        OcrLibs.clearPics();
        selectPics(OcrLibs.batchMode, (List<FileInfo> fileInfos) -> {
            if (fileInfos == null) return;

            int size = fileInfos.size();

            for (int i = 0; i < size; ++i) {
                Uri uri = fileInfos.get(i).uri;
                // Oversized images are skipped one by one, each with its own tip, and the rest are
                // still added.
                if (!isImgValid(uri)) continue;
                OcrLibs.addPic(PicModel.Create(uri));
            }


            // The method stays here if nothing was added, because jump2piclist reads element 0 in
            // its single-picture branch and would fail on an empty list.
            if (OcrLibs.getList().isEmpty()) return;

            AppHelper.runWhenReady(() -> {
                OcrLibs.jump2piclist(CaptureActivity.this);
            });
        });
    }

    private boolean isImgValid(Uri uri) {
        BitmapFactory.Options options = ImageCompressor.decodeBounds(uri);
        // The decoded bounds are multiplied and compared strictly. For example, 4000×3000 =
        // 12,000,000 passes, while 5000×3000 = 15,000,000 equals the limit and is rejected.
        boolean valid = options.outWidth * options.outHeight < OcrLibs.MAX_IMG_PIXELS;
        if (!valid) {
            tip(StringRes.imageTooLarge);
        }
        return valid;
    }

    void initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so binding happens on the UI thread; failures
        // are only logged and leave the camera unbound.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                AppHelper.logException(e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    void bindPreview(ProcessCameraProvider cameraProvider) {

        ImageCapture.Builder imageCaptureCfg = new ImageCapture.Builder();

        mImageCapture = imageCaptureCfg.build();
        mImageCapture.setTargetRotation(Surface.ROTATION_0);

        preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        // Preview and capture share the back camera, bound to this activity's lifecycle, so
        // CameraX opens and closes the camera with the screen.
        cameraInstance = cameraProvider.bindToLifecycle(CaptureActivity.this, cameraSelector, preview, mImageCapture);
    }

    @Override
    public void showLoading() {
        isCapturing = true;
    }

    @Override
    public void hideLoading() {
        isCapturing = false;
    }

    /**
     * 拍照
     */
    public void takeFilePhoto() {
        if (isCapturing) return;
        if (mImageCapture == null) return;

        showLoading();

        // With accumulation off, each shot replaces the list, so it ends up holding only this
        // photo.
        if (!switch_mode.isChecked()) {
            OcrLibs.clearPics();
        }

        final File file = OcrLibs.makePicFile(this);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                hideLoading();

                // The compressed image is preferred; when compression returns null, the file
                // CameraX wrote is used instead.
                Uri uri = ImageCompressor.compress(outputFileResults.getSavedUri());
                if (uri == null) {
                    uri = Uri.fromFile(file);
                }

                // 校验图片是否正常
                if (!isImgValid(uri)) {
                    // A rejected photo is not added; loading was already cleared above, so the
                    // user can shoot again.
                    return;
                }

                fileUri = uri;
                OcrLibs.addPic(PicModel.Create(uri));
                handleAdded();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                hideLoading();
                tip(StringRes.take_photo_failed);
            }
        });
    }

    /**
     * With accumulation on, the screen stays and refreshes the thumbnail; otherwise the single new
     * picture goes straight to the list or editor.
     */
    private void handleAdded() {
        if (switch_mode.isChecked()) {
            updatePicPreview();
        } else {
            OcrLibs.jump2piclist(CaptureActivity.this);
        }
    }

    /**
     * The counter is always updated; thumbnail, counter and arrow are visible only while
     * accumulating with at least one picture.
     */
    void updatePicPreview() {
        imagepreview.setImageURI(fileUri);
        textpiccounter.setText(OcrLibs.getList().size() + "");

        if (switch_mode.isChecked() && OcrLibs.getList().size() > 0) {
            showPreview();
        } else {
            hidePreview();
        }
    }

    void hidePreview() {
        // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
        // shift when they reappear.
        imagepreview.setVisibility(View.INVISIBLE);
        textpiccounter.setVisibility(View.INVISIBLE);
        textviewarrow.setVisibility(View.INVISIBLE);
    }

    void showPreview() {
        imagepreview.setVisibility(View.VISIBLE);
        textpiccounter.setVisibility(View.VISIBLE);
        textviewarrow.setVisibility(View.VISIBLE);
    }
}
