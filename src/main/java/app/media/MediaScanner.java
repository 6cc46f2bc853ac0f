/*
 * Finds media files on external storage and wraps each as a FileInfo, either through MediaStore
 * queries or by listing given directories, and triggers media scans. The queries fetch only row
 * ids and rebuild each FileInfo from the item's content Uri via FileUtils.getFileInfo, newest
 * first. queryByTypes chooses between one Files-table query and per-type queries. It is steered by
 * the static useFilesTable, minAudioDuration and minVideoDuration fields, which all callers share.
 * scanFiles reports completion through a Callback once every requested path has been scanned.
 */
package app.media;

import app.types.MediaTypes;
import app.callback.Callback;
import app.core.AppHelper;
import app.core.AppInfo;
import app.storage.MediaItem;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaScanner {
// ------------------------------ FIELDS ------------------------------

    final static String[] ID_PROJECTION = new String[]{MediaStore.Files.FileColumns._ID};
    // 加载音乐的字段
    static final String MEDIA_PROJECTION[] = new String[]{
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA
    };
    public static final String[] QQ_DOWNLOAD_PATHS = new String[]{"/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/"};
    //wechat files path
    public static final String[] WECHAT_DOWNLOAD_PATHS = new String[]{"/Android/data/com.tencent.mm/MicroMsg/Download/"};

    /**
     * When true, queryByTypes merges all requested types into one extension filter on the Files
     * table instead of running per-type queries.
     */
    public static boolean useFilesTable = false;
    /**
     * Compared directly with the DURATION column in queryVideo; a value of 0 or less drops the
     * duration filter.
     */
    public static int minVideoDuration = 5;
    public static int minAudioDuration = 5;

// -------------------------- STATIC METHODS --------------------------

    static String buildExtensionClause(final String[] extensions)
    {
        // Builds an OR chain of suffix matches on the path column: {"pdf","doc"} gives "_data LIKE
        // '%.pdf'  OR _data LIKE '%.doc' ", and an empty array gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i];
            builder.append(MediaStore.Files.FileColumns.DATA).append(" LIKE '%.").append(ext).append("' ");
            if(i < extensions.length - 1)
            {
                builder.append(" OR ");
            }
        }
        return builder.toString();
    }

    /**
     * Uses the Android 10+ external-volume collection where available. Only ids are fetched, rows
     * whose rebuilt FileInfo has no MIME type are skipped, and lastModified plays no part here.
     */
    private static List<FileInfo> queryAudio() {
        ContentResolver resolver = AppInfo.application.getContentResolver();
        Uri fileUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            fileUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            fileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        final String[] projection = ID_PROJECTION;

        String searchStr = null;
        if(minAudioDuration > 0)
        {
            searchStr = MediaStore.Audio.AudioColumns.DURATION + " > " + minAudioDuration;
        }
        AppHelper.logDebug("filedir = " + fileUri);
        AppHelper.logDebug("searchStr = " + searchStr);

        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        final Cursor cursor = resolver.query(fileUri, projection, searchStr, null, sortOrder);
        if (cursor == null) {
            return new ArrayList<>();
        }

        List<FileInfo> fileInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            final long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            // Each id is appended to the collection Uri, so id 42 gives that collection's Uri
            // ending in "/42", from which FileUtils reads the details.
            Uri fileUriItem = ContentUris.withAppendedId(fileUri, fileId);
            final FileInfo fileInfo = FileUtils.getFileInfo(fileUriItem);
            if(fileInfo.mimeType == null){
                continue;
            }
            fileInfoList.add(fileInfo);
        }
        return fileInfoList;
    }

    /**
     * paths are relative to the external storage root, for example "/Download/". Entries that are
     * not files are skipped, and a file is kept only if its extension matches one of extensions.
     */
    public static List<FileInfo> findFiles(final String[] extensions, final String[] paths) {
        List<FileInfo> fileInfoList = new ArrayList<>();

        for (int i = 0; i < paths.length; i++) {
            MediaItem[] fileItems = listDirectory(paths[i]);
            for (int j = 0; j < fileItems.length; j++) {
                MediaItem item = fileItems[j];
                AppHelper.logDebug("fname = " + item.getName()+ "-" + item.isFile());
                if(item.isFile())
                {
                    FileInfo fileInfo = FileUtils.getFileInfoFromItem(item);
                    if(!MediaTypes.matchesAny(fileInfo.fileExt, extensions))
                    {
                        continue;
                    }
                    fileInfoList.add(fileInfo);
                }
            }
        }

        try {
            // List.sort needs Android 7.0, so below that the list stays in listing order; a
            // failing sort is logged and the unsorted list is returned.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                fileInfoList.sort(MediaScanner::compareModified);
            }
        } catch (Exception e) {
            AppHelper.logException(e);
        }
        return fileInfoList;

    }

    private static MediaItem[] listDirectory(String subPath) {
        // Joins the root path and subPath directly, so subPath must begin with a separator.
        String targetdir = Environment.getExternalStorageDirectory().getAbsolutePath() + subPath;
        AppHelper.logDebug("targetdir = " + targetdir);
        return MediaFileListing.listFiles(AppInfo.context, targetdir).getItems();
    }

    /**
     * Per-type results are appended in the order of mediaTypes, each block sorted newest first, so
     * the whole list is not sorted as one. Audio and video queries ignore lastModified, and any
     * other type is used as an index into EXTENSIONS_BY_TYPE.
     */
    public static List<FileInfo> queryByTypes(final int[] mediaTypes, long lastModified) {
        if(useFilesTable) {
            return queryFiles(MediaTypes.toExtensions(mediaTypes), lastModified);
        }
        else {
            List<FileInfo> fileInfoList = new ArrayList<>();
            for (int i = 0; i < mediaTypes.length; i++) {
                int mediaType = mediaTypes[i];
                // type 6 is skipped, 5 is audio, 7 is video
                if(mediaType == 6) {
                    continue;
                }
                if(mediaType == 5) {
                    fileInfoList.addAll(queryAudio());
                    continue;
                }
                if(mediaType == 7) {
                    fileInfoList.addAll(queryVideo());
                    continue;
                }
                fileInfoList.addAll(queryFiles(MediaTypes.EXTENSIONS_BY_TYPE[mediaType], lastModified));
            }
            return fileInfoList;
        }
    }

    private static List<FileInfo> queryVideo() {
        ContentResolver resolver = AppInfo.application.getContentResolver();
        Uri fileUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            fileUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            fileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        final String[] projection = ID_PROJECTION;

        String searchStr = null;
        if(minVideoDuration > 0)
        {
            searchStr = MediaStore.Video.VideoColumns.DURATION + " > " + minVideoDuration;
        }
        AppHelper.logDebug("filedir = " + fileUri);
        AppHelper.logDebug("searchStr = " + searchStr);

        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        final Cursor cursor = resolver.query(fileUri, projection, searchStr, null, sortOrder);
        if (cursor == null) {
            return new ArrayList<>();
        }

        List<FileInfo> fileInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            final long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            Uri fileUriItem = ContentUris.withAppendedId(fileUri, fileId);
            final FileInfo fileInfo = FileUtils.getFileInfo(fileUriItem);
            if(fileInfo.mimeType == null){
                continue;
            }
            fileInfoList.add(fileInfo);
        }
        return fileInfoList;
    }

    /**
     * Puts the larger dateModified first, giving a newest-first sort.
     */
    private static int compareModified(FileInfo o1, FileInfo o2) {
        return (int)(o2.dateModified - o1.dateModified);
    }

// -------------------------- OTHER METHODS --------------------------

    private static void onFileScanned(AtomicInteger number, String[] files, Callback callback, String path, Uri uri) {
        // Counts scan callbacks and calls onResult once the count reaches the number of
        // requested paths.
        number.getAndIncrement();
        AppHelper.logDebug("scaned  = " + path + ", num = " + number);
        if (number.get() >= files.length) {
            callback.onResult(null);
        }
    }

    /**
     * Filters the Files table by extension and, when lastModified is positive, also by
     * modification time: lastModified 1000 wraps the clause as "(...) AND (date_modified > 1000)".
     * Unlike the audio and video queries, rows are kept even when their FileInfo has no MIME type.
     */
    private static List<FileInfo> queryFiles(final String[] extensions, long lastModified) {
        ContentResolver resolver = AppInfo.application.getContentResolver();
        Uri fileUri;
        fileUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

        final String[] projection = ID_PROJECTION;

        String searchStr = "";
        searchStr = buildExtensionClause(extensions);

        if(lastModified > 0) {
            searchStr = "(" + searchStr + ") AND (" + MediaStore.Files.FileColumns.DATE_MODIFIED + " > " + lastModified + ")";
        }

        AppHelper.logDebug("filedir = " + fileUri);
        AppHelper.logDebug("searchStr = " + searchStr);

        List<FileInfo> fileInfoList = new ArrayList<>();
        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

        try (final Cursor cursor = resolver.query(fileUri, projection, searchStr, null, sortOrder)) {
            if (cursor == null) {
                return fileInfoList;
            }

            while (cursor.moveToNext()) {
                final long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                Uri fileUriItem = ContentUris.withAppendedId(fileUri, fileId);
                final FileInfo fileInfo = FileUtils.getFileInfo(fileUriItem);
                AppHelper.logDebug(fileInfo.getFullName());
                fileInfoList.add(fileInfo);
            }
            return fileInfoList;
        }

    }

    public static void scanFile(String path, Callback callback) {
        scanFiles(new String[]{path}, callback);
    }

    public static void scanFiles(String[] path,  Callback callback) {
        for (int i = 0; i < path.length; i++) {
            AppHelper.logDebug("scan path = " + path[i]);
        }
        AtomicInteger num = new AtomicInteger();
        // The counter is shared by all completion callbacks, which the platform may deliver on
        // another thread; with three paths, callback fires on the third completion.
        MediaScannerConnection.scanFile(AppInfo.context, path, null, (scannedPath, uri) -> onFileScanned(num, path, callback, scannedPath, uri));
    }

    public static void scanExternalStorage(Callback callback) {
        // Requests a scan of the storage root as a single path, so callback fires after that one
        // completion.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        scanFile(path, callback);
    }
}
