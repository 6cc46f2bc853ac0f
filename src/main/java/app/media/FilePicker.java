/*
 * Starts system pickers and camera capture for an activity, then turns the returned result into
 * FileInfo lists for one stored callback. Each pick or capture method saves its callback and
 * launches an activity with a request code. The host activity must forward its onActivityResult
 * here, which filters by that code, parses the ClipData, the single data Uri or the camera output
 * Uri, and compresses gallery and camera images before calling back. Only one callback and one
 * camera output Uri are held, so overlapping requests share them. Camera requests first pass a
 * permission request and report null when it is denied.
 */
package app.media;

import app.permission.PermissionHelper;
import app.core.AppHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * unified api for picker various content
 */
public class FilePicker {
// ------------------------------ FIELDS ------------------------------

    Uri cameraOutputUri;
    /**
     * Set by every pick and camera start and not cleared after delivery, so a later result with
     * one of the three request codes still reaches it.
     */
    private FileInfoCallback callback;

// -------------------------- PRIVATE INSTANCE METHODS --------------------------

    private File createImageFile(AppCompatActivity activity, String format) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a generated unique part between this prefix and the suffix, so two
        // captures in the same second still get distinct files; the prefix says JPEG even when
        // format is, for example, png.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                "." + format,         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Camera results ignore data, because the camera app writes into the file behind
     * cameraOutputUri instead of returning a Uri. Otherwise ClipData from a multiple selection
     * wins over the single data Uri, and a null return means nothing usable came back.
     */
    private List<FileInfo> parseResult(Intent data, int requestCode) {
        List<FileInfo> result = new ArrayList<>();
        if(requestCode == 11005)
        {
            // photo path
            FileInfo fileInfo = FileUtils.getFileInfo(cameraOutputUri);
            result.add(fileInfo);
            return result;
        }
        if(data == null)
        {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                FileInfo fileInfo = FileUtils.getFileInfo(uri);
                result.add(fileInfo);
            }
            return result;
        }
        Uri uri = data.getData();
        if (uri != null) {
            FileInfo fileInfo = FileUtils.getFileInfo(uri);
            result.add(fileInfo);
            return result;
        }
        return null;
    }

    /**
     * Runs from the permission callback; on denial the caller's callback gets null without being
     * stored. The output Uri must be set before launch, because parseResult reads it when request
     * 11005 returns.
     */
    private void startCamera(FileInfoCallback callback, AppCompatActivity activity, String format, boolean isPermissionGranted) {
        if (!isPermissionGranted) {
            callback.onFilesLoaded(null);
            return;
        }

        this.callback = callback;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // output
        File photoFile = null;
        // Cleared first so a failed start does not leave the previous capture's Uri in place.
        cameraOutputUri = null;
        // If creating the file fails, the camera does not start and the callback gets null.
        try {
            photoFile = createImageFile(activity, format);

            cameraOutputUri = FileProvider
                    .getUriForFile(activity, AppHelper.getFileProviderAuthority(), photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        } catch (Exception e) {
            AppHelper.logException(e);
            callback.onFilesLoaded(null);
            return;
        }
        // startActivityForResult
        activity.startActivityForResult(cameraIntent, 11005);
    }

    /**
     * Same flow as startCamera, with three front-facing hints added to the intent; which one, if
     * any, takes effect depends on the camera app that handles it.
     */
    private void startFrontCamera(FileInfoCallback callback, AppCompatActivity activity, String format, boolean isPermissionGranted) {
        if (!isPermissionGranted) {
            callback.onFilesLoaded(null);
            return;
        }

        this.callback = callback;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // output
        File photoFile;
        cameraOutputUri = null;
        try {
            photoFile = createImageFile(activity, format);

            cameraOutputUri = FileProvider
                    .getUriForFile(activity, AppHelper.getFileProviderAuthority(), photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        } catch (Exception e) {
            AppHelper.logException(e);
            callback.onFilesLoaded(null);
            return;
        }
        // startActivityForResult
        activity.startActivityForResult(cameraIntent, 11005);
    }

// -------------------------- OTHER METHODS --------------------------

    /**
     * please call this in Activity.onActivityResult callback
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11002: open document, 11007: pick image, 11005: camera capture
        if (requestCode != 11002 && requestCode != 11007
                && requestCode != 11005) {
            return;
        }

        // Results arriving before any pick or capture has stored a callback are dropped.
        if (callback == null) {
            return;
        }

        // A cancel or failure in the launched activity reports null, not an empty list.
        if (resultCode != Activity.RESULT_OK) {
            callback.onFilesLoaded(null);
            return;
        }

        List<FileInfo> fileInfoList = parseResult(data, requestCode);

        if(fileInfoList != null) {
            // Each gallery or camera image is compressed and its FileInfo rebuilt from the Uri
            // ImageCompressor returns, so the callback sees the compressed file; documents from
            // 11002 pass through unchanged.
            if (requestCode == 11007 || requestCode == 11005) {
                List<FileInfo> fileInfos = new ArrayList<>(fileInfoList.size());
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo item = fileInfoList.get(i);
                    Uri compressedUri = ImageCompressor.compress(item.uri, item);
                    item = FileUtils.getFileInfo(compressedUri);
                    fileInfos.add(item);
                }
                fileInfoList = fileInfos;
            }
            this.callback.onFilesLoaded(fileInfoList);
        }else {
            // parseResult found nothing, so the caller gets null, the same signal as a cancel.
            this.callback.onFilesLoaded(null);
        }
    }

    public void pickImage(AppCompatActivity activity, String mimeType, FileInfoCallback callback) {
        this.callback = callback;
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
        galleryIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
        activity.startActivityForResult(galleryIntent, 11007);
    }

    /**
     * using own storage document's UI
     * @param activity curent Activity
     * @param callback receives the picked files
     */
    public void pickAnyFile(AppCompatActivity activity, FileInfoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, "*/*".split("\\|"));
        activity.startActivityForResult(intent, 11002);
    }

    public void pickFilesByMimeType(AppCompatActivity activity, String mimeType, FileInfoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.split("\\|"));
        activity.startActivityForResult(intent, 11002);
    }

    /**
     * Uses the wildcard type and lets the given array do the filtering; results return with code
     * 11002 and are not compressed.
     */
    public void pickFilesByMimeTypes(AppCompatActivity activity, String[] mimeType, FileInfoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType);
        activity.startActivityForResult(intent, 11002);
    }

    public void requestCameraCapture(AppCompatActivity activity, String format, FileInfoCallback callback) {
        // The camera starts only inside the permission callback, so this returns at once and a
        // denial delivers null to callback.
        PermissionHelper.requestPermission(activity, ok -> startCamera(callback, activity, format, ok));
    }

    public void requestFrontCamera(AppCompatActivity activity, String format, FileInfoCallback callback) {
        PermissionHelper.requestPermission(activity, isPermissionGranted -> startFrontCamera(callback, activity, format, isPermissionGranted));
    }
}
