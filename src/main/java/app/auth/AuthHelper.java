/*
 * Picks the access path by SDK level. From Android 11, hasPermission looks for a persisted read
 * grant on the exact tree URI of Android/data. requestPermission opens the document-tree picker at
 * that folder. The activity must pass its activity-result arguments to handleResult, which accepts
 * only that tree and persists it, so later hasPermission calls find the grant.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Access to the messenger apps' download folders under Android/data (the file picker's categories
 * 1 and 2). Up to Android 10 the storage permission covers them. On Android 11 and 12 the user
 * grants the Android/data folder in the system folder picker, which requestPermission opens and
 * handleResult keeps. Android 13 closes these folders to other apps.
 */
public class AuthHelper {
    /**
     * Marks the picker request, so handleResult can tell its result apart from the activity's
     * other results.
     */
    static final int REQUEST_CODE = 11022;
    /**
     * The external storage documents provider. Both URIs below are built from it, so hasPermission
     * and handleResult compare against the same tree.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String DATA_DOCUMENT = "primary:Android/data";

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasPermission(Context context) {
        // Below Android 11 no grant is needed, so the persisted grants are not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        // A tree URI, not a document URI, because the picker returns a tree URI and the grant is
        // persisted against that.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOCUMENT);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(tree) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermission(AppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI takes a document URI, so the picker opens at Android/data. The user
        // must still choose that folder.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(AUTHORITY, DATA_DOCUMENT));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * True only when this was the folder picker's result and the user granted the Android/data
     * folder; the grant is kept across restarts.
     */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        Uri tree = data.getData();
        // If the user picks any other folder, no grant is kept and hasPermission stays false.
        if (!tree.equals(DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOCUMENT))) {
            return false;
        }
        // Without this the grant lasts only until the process ends. Once persisted, it appears in
        // getPersistedUriPermissions.
        activity.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return true;
    }
}
