/*
 * Shares one file with other apps through an ACTION_SEND chooser, started for result with request
 * code 1234, using the MIME type that FileUtils.getFileInfo reports for the URI. A path becomes a
 * File and a File becomes a URI before reaching shareUri. Each entry point dismisses the loading
 * dialog, so the activity passed in must be a BaseActivity or the cast throws.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.media.FileInfo;
import app.media.FileUtils;
import app.core.AppHelper;
import app.dialogs.LoadingDialog;
import com.priratra.globallibs.base.BaseActivity;

import java.io.File;
import java.util.List;

public class ShareHelper {

    public static void shareUri(Activity activity, Uri shareUri) {
        LoadingDialog.postDismiss((BaseActivity) activity);

        FileInfo fileInfo = FileUtils.getFileInfo(shareUri);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        sendIntent.setType(fileInfo.mimeType);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Intent shareIntent = Intent.createChooser(sendIntent, null);

        // Read and write access is granted explicitly to every package that resolves the chooser
        // intent, on top of the flags set on the send intent.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(shareIntent, 1234);
    }

    public static void shareFile(Activity activity, File file) {
        Uri shareUri = FileUtils.toUri(file);
        shareUri(activity, shareUri);
        // This posts a second dismissal after the one shareUri already posted.
        LoadingDialog.postDismiss((BaseActivity) activity);
    }

    public static void shareFilePath(Activity activity, String file) {
        AppHelper.logDebug("shareFile .. . .");
        shareFile(activity, new File(file));
    }

}
