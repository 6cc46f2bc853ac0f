/*
 * show builds one key array, the caller's keys followed by the fixed file keys, and maps each key
 * to a label, adding the VIP mark for users without VIP. The dialog's click index points into that
 * same array, so the callback gets the key, not the row number. Example: keys {5} gives rows for
 * keys 5, 3, 10, 1, 11, 9, and tapping the second row sends 3.
 */
package app.menu;

import android.app.Activity;
import android.app.AlertDialog;

import app.callback.Callback;
import app.strings.StringIds;

/**
 * The action menu of one local file: the given task keys first, then share, save to device,
 * rename, copy and delete. The key of the chosen row goes to the callback; cancel sends nothing.
 * For a user who is not VIP, the rows whose action passes a VIP check are marked.
 */
public class FileMenuDialog {
    // Actions every file has: share, save to device, rename, copy, delete.
    private static final int[] FILE_KEYS = {3, 10, 1, 11, 9};

    public void show(Activity activity, String title, int[] keys, boolean isVip, Callback<Integer> callback) {
        // Both arrays must be non-null. A key that appears in keys and in FILE_KEYS shows as two
        // rows.
        int[] all = new int[keys.length + FILE_KEYS.length];
        System.arraycopy(keys, 0, all, 0, keys.length);
        System.arraycopy(FILE_KEYS, 0, all, keys.length, FILE_KEYS.length);

        String[] labels = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            String label = activity.getString(labelOf(all[i]));
            if (!isVip && needsVip(all[i])) {
                // The marked label comes from a format string that takes the plain label as its
                // argument.
                label = activity.getString(StringIds.fileMenuVip, label);
            }
            labels[i] = label;
        }

        // setItems dismisses the dialog after a tap. Because which indexes all, labels and keys
        // stay aligned.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> callback.onSuccess(all[which]))
                .setNegativeButton(app.resources.StringIds.cancel, null)
                .show();
    }

    /**
     * Share and save to device pass the VIP check; conversions pass it or use a free trial.
     */
    private static boolean needsVip(int key) {
        // Example: key 6 lies in 5 to 8, so it is marked; key 1 is not.
        return key == 3 || key == 10 || (key >= 5 && key <= 8);
    }

    /**
     * Maps a key to its string resource id. Any key not listed, such as 2 or 4, falls through to
     * the open label.
     */
    private static int labelOf(int key) {
        if (key == 1) {
            return StringIds.fileMenuRename;
        } else if (key == 3) {
            return StringIds.fileMenuShare;
        } else if (key == 5) {
            return StringIds.fileMenuToPdf;
        } else if (key == 6) {
            return StringIds.fileMenuToDocx;
        } else if (key == 7) {
            return StringIds.fileMenuToXlsx;
        } else if (key == 8) {
            return StringIds.fileMenuToPptx;
        } else if (key == 9) {
            return StringIds.fileMenuDelete;
        } else if (key == 10) {
            return StringIds.fileMenuSave;
        } else if (key == 11) {
            return StringIds.fileMenuCopy;
        }
        // 2 and 4 both open the file.
        return app.res.StringIds.open;
    }
}
