/*
 * Builds a Uri for a local file: a plain file Uri up to Android 6.0, and a FileProvider content
 * Uri under the app's authority on newer versions.
 */
package app.media;

import android.net.Uri;

import androidx.core.content.FileProvider;

import app.core.AppHelper;
import app.core.AppInfo;

import java.io.File;

public class FileUriProvider {
	
	public static Uri getFileUri(File file) {
		Uri fileUri;
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            fileUri = Uri.fromFile(file);
        } else {
			String authority = AppHelper.getFileProviderAuthority();
			fileUri = FileProvider.getUriForFile(AppInfo.context, authority, file);
		}
		return fileUri;
	}

}
