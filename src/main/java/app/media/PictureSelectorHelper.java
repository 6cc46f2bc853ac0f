/*
 * Opens the picture-selector gallery for images and turns the picked items into FileInfo records
 * of compressed copies. openGallery sets up single or multiple selection without a camera entry.
 * On a result it shows a loading dialog and hands the list to a worker thread, where each item
 * becomes a URI through toUri, is compressed by ImageCompressor and is described by
 * FileUtils.getFileInfo. The dialog is dismissed and the callback called on that worker thread
 * once every item is processed.
 */
package app.media;

import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppHelper;
import app.dialogs.LoadingDialog;
import app.files.ImageEngines;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorHelper {
    /**
     * Below Android Q the item's path is treated as a filesystem path and becomes a file: URI;
     * from Q on it is parsed as a URI string.
     */
    public static Uri toUri(LocalMedia localMedia) {
        String path = localMedia.getPath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    public static void openGallery(AppCompatActivity activity, boolean multi, FileInfoCallback resultCallback) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(false)
                .setSelectionMode(multi ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setImageEngine(ImageEngines.createEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LoadingDialog.show(activity);
                        // Decoding and writing bitmaps is I/O and CPU work, so it runs off the
                        // calling thread.
                        AppHelper.runInThread(() -> {
                            convertResults(result, resultCallback);
                        });
                    }

                    // Compresses each picked image and collects the info of the resulting files
                    private static void convertResults(ArrayList<LocalMedia> result, FileInfoCallback resultCallback) {
                        List<FileInfo> list = new ArrayList<>();
                        for (var i = 0; i < result.size(); i++) {
                            var uri = toUri(result.get(i));
                            var fileInfo= FileUtils.getFileInfo(uri);
                            var targetUri=ImageCompressor.compress(uri,fileInfo);
                            // The info is re-read from the URI compress returned, which is a new
                            // cache file or the original when nothing was written.
                            fileInfo=FileUtils.getFileInfo(targetUri);
                            list.add(fileInfo);
                        }
                        LoadingDialog.dismissLoading();
                        resultCallback.onFilesLoaded(list);
                    }

                    // No dialog is shown before a cancel, so there is nothing to dismiss.
                    @Override
                    public void onCancel() {

                    }
                });
    }
}
