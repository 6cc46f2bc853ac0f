/*
 * Reads the directory's entries through MediaFileListing, keeps only the files, turns each into a
 * FileInfo and sorts by dateModified, newest first. Example: files changed at times 5 and 9 come
 * out as 9, then 5.
 */
package app.media;

import app.core.AppInfo;
import app.storage.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files (not the folders) of one directory, newest first.
 */
public class FileLister {
    /**
     * A missing directory gives an empty list.
     */
    public static List<FileInfo> listFiles(String dirPath) {
        List<FileInfo> files = new ArrayList<>();
        for (MediaItem item : MediaFileListing.listFiles(AppInfo.context, dirPath).getItems()) {
            if (item.isFile()) {
                files.add(FileUtils.getFileInfoFromItem(item));
            }
        }
        // Comparing b before a gives the descending order. Long.compare avoids the overflow a
        // subtraction of timestamps could hit.
        files.sort((a, b) -> Long.compare(b.dateModified, a.dateModified));
        return files;
    }
}
