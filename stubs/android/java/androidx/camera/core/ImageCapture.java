package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture use case: takes a picture with the bound camera and saves it
 * as a JPEG file. Unbound, a capture fails as it does on a device without a camera.
 */
public final class ImageCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 4;

    private int targetRotation = 0;

    /**
     * rotation is one of Surface.ROTATION_0/90/180/270 (0 to 3): the picture is turned back by
     * that many quarter turns, so it stays upright for a display turned that way.
     */
    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /**
     * The picture is written on a worker thread; the callback runs on executor.
     */
    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        // Each capture writes the frame given at bind time, so every picture is the same still
        // bitmap, whereas CameraX takes a fresh shot.
        Bitmap frame = boundFrame;
        if (frame == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)));
            return;
        }
        File file = outputFileOptions.file;
        new Thread(() -> {
            Bitmap picture = frame;
            if (targetRotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(-90 * targetRotation);
                picture = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } catch (IOException e) {
                executor.execute(() -> callback.onError(new ImageCaptureException(ERROR_FILE_IO, e.getMessage(), e)));
                return;
            }
            executor.execute(() -> callback.onImageSaved(new OutputFileResults(Uri.fromFile(file))));
        }).start();
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    /**
     * Only a file target is possible here, whereas CameraX's options can also name a MediaStore
     * entry or an OutputStream.
     */
    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
