/*
 * Shows a platform AlertDialog with the release notes, and on the positive button starts a VIEW
 * intent for the download URL. getInstance keeps one lazily made instance that holds no state, so
 * every show builds a new dialog.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import app.core.AppHelper;

import res.Strings;

/**
 * The upgrade prompt: shows what the new version brings and opens its download link on request.
 */
public class UpdateDialog {
    private static UpdateDialog instance;

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    /**
     * "Update" opens url in the browser or store that handles it; "Later" only closes the dialog.
     * The link is the same for every install channel.
     */
    public void show(Activity activity, String url, String desc, String channel) {
        // channel is only logged; it does not change the dialog.
        AppHelper.logDebug("upgrade " + channel + ": " + url);
        new AlertDialog.Builder(activity)
                .setTitle(Strings.updateTitle)
                .setMessage(desc)
                .setPositiveButton(Strings.updateNow, (dialog, which) -> openLink(activity, url))
                .setNegativeButton(app.res.Strings.tipCancel, null)
                .show();
    }

    private void openLink(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppHelper.logException(e);
        }
    }
}
