/*
 * Collects the permissions each feature needs on the running Android version and drops those
 * already granted. It then either answers the callback at once or parks it in the shared static
 * pending slot before handing control to the system. Both result entry points check their request
 * code and that slot, then answer through one path that empties the slot first. The activity must
 * forward its permission and activity results here, or a parked callback never runs.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.callback.Callback;

/**
 * Runtime permissions for taking pictures, picking files and saving them. A request asks the
 * system only for what is not granted yet and answers its callback once: true when everything it
 * needs is granted. The system's answer comes back through the activity's
 * onRequestPermissionsResult, which hands it to handlePermissionResult; the all-files access page
 * that checkStorage opens from Android 11 answers through onActivityResult. One request waits at a
 * time; a newer one replaces it.
 */
public class PermissionHelper {
    /**
     * Distinct codes let each result hook ignore the other's results and those of unrelated
     * requests.
     */
    static final int REQUEST_CODE = 11020;
    static final int STORAGE_MANAGER_CODE = 11021;

    /**
     * Static and shared by all activities. It is set only when the system has to be asked, so an
     * answer given at once leaves an older waiting callback in place.
     */
    private static Callback<Boolean> pending;

    /**
     * The camera and read access to pictures; up to Android 10 also write access, which saving a
     * file to shared storage needs there.
     */
    public static void requestPermission(Activity activity, Callback<Boolean> callback) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // Data type 0 is images: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before
        // it.
        permissions.addAll(mediaPermissions(new int[]{0}));
        // Q is Android 10, so on Android 10 this asks for camera, read and write, and on Android
        // 13 only for camera and READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        request(activity, permissions, callback);
    }

    /**
     * Access to every file in shared storage, which the picker's files-table query needs for
     * documents. From Android 11 that is the all-files access granted on its settings page.
     */
    public static void checkStorage(AppCompatActivity activity, Callback<Boolean> callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            request(activity, permissions, callback);
            return;
        }
        // When access is already granted, the answer comes without opening the page and the
        // pending slot is left untouched.
        if (Environment.isExternalStorageManager()) {
            callback.onSuccess(true);
            return;
        }
        // Parked before the page opens so that onActivityResult finds it when the activity
        // returns.
        pending = callback;
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, STORAGE_MANAGER_CODE);
    }

    /**
     * Read access to the media tables of the given data types (see app.types.MediaTypes).
     */
    public static void requestStorage(AppCompatActivity activity, int[] dataIds, Callback<Boolean> callback) {
        request(activity, mediaPermissions(dataIds), callback);
    }

    /**
     * Results with another request code are left alone.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // An empty result array, which the system sends when the request is interrupted, counts as
        // denied; otherwise one denial is enough, so [granted, denied] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        answer(granted);
    }

    /**
     * The return from the all-files access page: the answer is whether access is now granted,
     * whatever result code the page gave.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != STORAGE_MANAGER_CODE || pending == null) {
            return;
        }
        // The version check keeps isExternalStorageManager, which exists only from Android 11,
        // from being called on older systems.
        answer(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager());
    }

    /**
     * Images 0, audio 5 and video 7 have their own read permissions from Android 13; before it
     * one read permission covers all types.
     */
    static List<String> mediaPermissions(int[] dataIds) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            return permissions;
        }
        // Ids other than 0, 5 and 7 add nothing, so {1, 4} yields an empty list and request
        // answers true at once; repeats are dropped, so {0, 0, 7} yields images and video.
        for (int id : dataIds) {
            String permission = id == 0 ? Manifest.permission.READ_MEDIA_IMAGES
                    : id == 5 ? Manifest.permission.READ_MEDIA_AUDIO
                    : id == 7 ? Manifest.permission.READ_MEDIA_VIDEO
                    : null;
            if (permission != null && !permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * Answers at once when nothing is missing; otherwise asks the system for the missing ones.
     */
    private static void request(Activity activity, List<String> permissions, Callback<Boolean> callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing also covers an empty permission list.
        if (missing.isEmpty()) {
            callback.onSuccess(true);
            return;
        }
        pending = callback;
        // Only the missing permissions are requested, so the grant results cover those alone.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The waiting callback is cleared before it runs, so it can start a new request.
     */
    private static void answer(boolean granted) {
        // Both callers return early when pending is null, so the callback here is never null.
        Callback<Boolean> callback = pending;
        pending = null;
        callback.onSuccess(granted);
    }
}
