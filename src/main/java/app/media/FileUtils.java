/*
 * Static helpers for locating, describing, copying and writing files, working on both file: and
 * content: URIs through the app-wide context in AppInfo. getFileInfo and parseFileInfo build
 * FileInfo records (base name, extension, MIME type, size, modification time) that the naming
 * helpers turn into paths: getDownloadPath and buildTargetPath go through makeUniquePath so
 * existing files are not overwritten, and getUniqueName prefixes a fingerprint from
 * getFileFingerprint. saveToDownloadsDir chains getDownloadPath, copyFile and scanFile, so a saved
 * copy is announced to the media scanner only after the copy succeeded. Failures are mostly logged
 * and reported as false or null; copyUriToFile instead throws an unchecked exception.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.core.AppHelper;
import app.core.AppInfo;
import app.files.AppUtils;
import app.files.HttpUtil;
import app.files.StringUtils;

import app.callback.Callback;
import app.callback.DownloadCallback;

import app.storage.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public class FileUtils {
    public static HashMap<String,Long> sizeCache=new HashMap();
    /**
     * Looks for one URI in this order: intent data, the EXTRA_STREAM extra, then the first
     * ClipData item; later clip items are ignored, and a null intent or no match gives null.
     */
    public static Uri extractUri(Intent intent) {
        if (intent == null) return null;
        Uri uri = null;

        uri = intent.getData();
        if (uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        if (uri == null) {
            var clipdata = intent.getClipData();
            if (clipdata != null) {
                var item = clipdata.getItemAt(0);
                if (item != null) {
                    uri = item.getUri();
                }
            }
        }

        return uri;
    }

    /**
     * Replaces any file at targetPath and copies the whole source through FileChannel.transferTo;
     * returns false, after logging, if the target cannot be created or opened or the copy throws.
     */
    public static boolean copyFile(File sourceFile, String targetPath) {
        if (sourceFile == null || targetPath == null) return false;
        File target = new File(targetPath);
        // Deleting first means an existing target is gone even if the copy below fails.
        if (target.exists()) target.delete();
        try {
            target.createNewFile();
        } catch (IOException e) {
            AppHelper.logException(e);
            return false;
        }

        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;

        try {
            sourceChannel = new FileInputStream(sourceFile).getChannel();
            targetChannel = new FileOutputStream(target).getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
        } catch (FileNotFoundException e) {
            AppHelper.logException(e);
            HttpUtil.closeQuietly(sourceChannel);
            return false;
        } catch (IOException e) {
            AppHelper.logException(e);
            HttpUtil.closeQuietly(sourceChannel);
            HttpUtil.closeQuietly(targetChannel);
            return false;
        }

        // Close errors after a finished transfer are only logged; the copy still counts as
        // successful.
        try {
            sourceChannel.close();
            targetChannel.close();
        } catch (IOException e) {
            AppHelper.logException(e);
        }

        return true;
    }

    /**
     * Streams the content in 4096-byte chunks and never returns false: an I/O error is rethrown as
     * an unchecked RuntimeException whose message ends with the source URI and the target path.
     */
    public static boolean copyUriToFile(Uri srcUri, File targetFile) {
        try (InputStream in = AppInfo.context.getContentResolver().openInputStream(srcUri);
             FileOutputStream to = new FileOutputStream(targetFile)) {
            byte[] buf = new byte[4096];
            int c;
            while ((c = in.read(buf)) != -1)
                to.write(buf, 0, c);
            return true;
        } catch (IOException ex) {
            var msg = ex.getMessage();
            if (msg == null) msg = "";
            msg += srcUri.toString() + "     ";
            msg += targetFile.getAbsolutePath();
            throw new RuntimeException(msg);
        }

    }

    /**
     * Creates an empty file named by a random UUID plus the extension, e.g. "<uuid>.jpg" for
     * "jpg", in the app cache dir; any failure is logged and gives null.
     */
    public static File createCacheFile(String ext) {
        try {
            var name = UUID.randomUUID().toString() + "." + ext;
            var parent = AppInfo.context.getCacheDir();

            File file = new File(parent, name);
            file.createNewFile();

            return file;
        } catch (Exception ex) {
            AppHelper.logException(ex);
            return null;
        }
    }

    /**
     * Resolves a URL to a file in the cache dir, downloading it only when no cached copy exists;
     * the callback gets the local path, or null when the download fails.
     */
    public static void getCachedFile(String url,Callback<String> callback) {
        var fileInfo=parseFileInfo(url);
        var cacheFileName=fileInfo.fileName;
        try{
            // The cache name is the whole URL, URL-encoded so slashes become %2F; the parsed base
            // name is only the fallback if encoding fails. Example: "a/b.png" gives "a%2Fb.png"
            // and the path "<cache>/a%2Fb.png.png", since the parsed extension is appended again.
            cacheFileName=URLEncoder.encode(url,"utf-8");
        }catch (UnsupportedEncodingException ex){
            AppHelper.logException(ex);
        }
        var cachePath=getCacheDirPath()+"/"+cacheFileName+"."+fileInfo.fileExt;
        // A cache hit calls the callback synchronously on the calling thread.
        if (new File(cachePath).exists()){
            AppHelper.logDebug("使用缓存文件:"+cachePath);
            callback.onResult(cachePath);
            return;
        }
        // On success the path computed here is reported, not anything from the response, so this
        // relies on the download writing under the same name and extension.
        HttpUtil.downloadUrlNamed(url, cacheFileName,fileInfo.fileExt, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String response) {
                AppHelper.logDebug("下载文件:"+cachePath);
                callback.onResult(cachePath);
            }

            @Override
            public void onFailure(Object errorInfo) {
                callback.onResult(null);
            }
        });
    }

    public static Uri toUri(File file) {
        return FileUriProvider.getFileUri(file);
    }

    public static String getCacheDirPath(){
        return getCachePath("");
    }

    /**
     * An empty subPath returns the cache dir itself with no trailing slash; otherwise subPath is
     * appended after a slash.
     */
    public static String getCachePath(String subPath){
        if (StringUtils.isEmpty(subPath)) return AppInfo.context.getCacheDir().getAbsolutePath();
        return AppInfo.context.getCacheDir().getAbsolutePath()+"/"+subPath;
    }

    /**
     * Targets the public Downloads directory; a given fileName supplies only the base name and the
     * extension always comes from info. Example: fileName "report.txt" with info.fileExt "pdf"
     * gives "<Downloads>/report.pdf", or "report(1).pdf" if that exists.
     */
    public static String getDownloadPath(FileInfo info, String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        String baseName = fileName == null ? info.fileName : FileUtils.getBaseName(fileName);
        return FileUtils.makeUniquePath(path, baseName, info.fileExt);
    }

    /**
     * Builds "lastModified_size" as a change marker: file: URIs read both values from disk,
     * content: URIs from the provider's columns; other schemes, an empty query or an exception
     * give null.
     */
    public static String getFileFingerprint(FileInfo fileInfo) {
        Uri uri = fileInfo.uri;
        String scheme = uri.getScheme();

        if (Objects.equals(scheme, "file")) {
            File file = new File(uri.getPath());
            long size = file.length();
            long lastModified = file.lastModified();

            return lastModified + "_" + size;
        }

        if (Objects.equals(scheme, "content")) {
            ContentResolver resolver = AppInfo.context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    long size = cursor.getLong(sizeIndex);

                    // Tries date_modified, then last_modified; if neither column exists the
                    // current time is used, so the fingerprint then differs on every call.
                    int modifiedIndex = cursor.getColumnIndex("date_modified");
                    if (modifiedIndex == -1) {
                        // 兼容有些应用
                        modifiedIndex = cursor.getColumnIndex("last_modified");
                    }

                    long lastModified = modifiedIndex != -1 ?
                            cursor.getLong(modifiedIndex) :
                            System.currentTimeMillis();

                    return lastModified + "_" + size;
                }
            } catch (Exception e) {
                AppHelper.logException(e);
            }
        }

        return null;
    }

    /**
     * Fills a FileInfo with base name, extension, MIME type, size and modification time; for a
     * non-null uri fileName and fileExt are never null and fall back to "unknown", while a null
     * uri yields a FileInfo with only uri set.
     */
    public static FileInfo getFileInfo(Uri uri) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.uri = uri;

        if (uri == null) {
            return fileInfo;
        }

        String scheme = uri.getScheme();
        String fileName = null;
        fileInfo.fileExt = null;
        fileInfo.mimeType = null;

        // For content: URIs the extension mapped from the provider's MIME type takes precedence;
        // the display name's extension is used only when the type maps to none.
        if ("content".equals(scheme)) {
            ContentResolver resolver = AppInfo.context.getContentResolver();
            fileInfo.mimeType = resolver.getType(uri);
            fileInfo.fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileInfo.mimeType);

            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    int modifiedIndex = cursor.getColumnIndex("date_modified");

                    if (nameIndex > -1) {
                        fileName = cursor.getString(nameIndex);

                        // With no display name the DATA column is tried, which may hold a full
                        // path; the directory part is cut off further down.
                        if (fileName == null) {
                            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            if (dataIndex > -1) {
                                fileName = cursor.getString(dataIndex);
                            }
                        }
                    }

                    if (sizeIndex > -1) {
                        fileInfo.fileSize = cursor.getLong(sizeIndex);
                    }

                    // date_modified is copied as stored, in seconds for MediaStore, while the
                    // file: branch stores File.lastModified in milliseconds.
                    if (modifiedIndex > -1) {
                        fileInfo.dateModified = cursor.getLong(modifiedIndex);
                    }
                }
            } catch (SecurityException e) {
                // Only SecurityException is caught; values read so far are kept and the name falls
                // back to the last path segment.
                AppHelper.logException(e);
            }

            if (fileName == null) {
                fileName = uri.getLastPathSegment();
            }
        } else if ("file".equals(scheme)) {
            File file = new File(uri.getPath());
            fileInfo.fileSize = file.length();
            fileInfo.dateModified = file.lastModified();
            fileName = file.getName();

            // A dot at index 0, as in ".nomedia", is not taken as an extension separator.
            int extIndex = fileName.lastIndexOf('.');
            if (extIndex > 0) {
                fileInfo.fileExt = fileName.substring(extIndex + 1);
            }

            // guessContentTypeFromName can return null, which leaves mimeType null.
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType != null) {
                fileInfo.mimeType = mimeType;
            }
        }

        if (fileName != null) {
            // Only a slash after index 0 is cut, so a lone leading slash stays part of the name.
            int pathIndex = fileName.lastIndexOf('/');
            if (pathIndex > 0) {
                fileName = fileName.substring(pathIndex + 1);
            }

            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                fileInfo.fileName = fileName.substring(0, dotIndex);
                if (fileInfo.fileExt == null) {
                    fileInfo.fileExt = fileName.substring(dotIndex + 1);
                }
            } else {
                fileInfo.fileName = fileName;
            }
        } else {
            // Schemes other than content and file, and lookups that found no name, end up as
            // "unknown".
            fileInfo.fileName = "unknown";
        }

        if (fileInfo.fileExt == null) {
            fileInfo.fileExt = "unknown";
        }

        return fileInfo;
    }

    /**
     * Parses a plain path, not a URI: splits at the last slash and the last dot, then reads size
     * and modification time from disk, both 0 for a missing file. Example: "/sdcard/a/b.tar.gz"
     * gives filePath "/sdcard/a", fileName "b.tar", fileExt "gz"; an empty path gives null.
     */
    public static FileInfo parseFileInfo(String path) {
        if (StringUtils.isEmpty(path)) return null;
        String fileName;

        var slashIndex = path.lastIndexOf('/');
        if (slashIndex == -1) {
            fileName = path;
        } else {
            fileName = path.substring(slashIndex + 1);
        }
        var fileInfo = new FileInfo();
        // filePath stays unset when the path has no slash.
        if (slashIndex > -1) {
            fileInfo.filePath = path.substring(0, slashIndex);
        }

        var dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            fileInfo.fileName = fileName.substring(0, dotIndex);
            fileInfo.fileExt = fileName.substring(dotIndex + 1, fileName.length());
        } else {
            fileInfo.fileName = fileName;
            fileInfo.fileExt = "unknown";
        }
        var file=new File(path);
        fileInfo.uri = Uri.fromFile(file);

        fileInfo.dateModified=file.lastModified();
        fileInfo.fileSize=file.length();
        return fileInfo;
    }

    /**
     * Fills a missing modification time from the media item, dividing its value by 1000.
     */
    public static FileInfo getFileInfoFromItem(MediaItem media) {
        var fileInfo = getFileInfo(media.getUri());
        if (fileInfo.dateModified == 0) {
            fileInfo.dateModified = media.getLastModified() / 1000;
        }
        return fileInfo;
    }

    /**
     * path must be non-empty, because parseFileInfo returns null for an empty one.
     */
    public static String getFileName(String path) {
        return parseFileInfo(path).getFullName();
    }

    public static String getBaseName(String path) {
        return parseFileInfo(path).fileName;
    }

    public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return AppInfo.context.getContentResolver().openInputStream(uri);
    }

    public static String getMimeType(Uri uri) {
        return AppInfo.context.getContentResolver().getType(uri);
    }

    /**
     * Prefixes the full name with the fingerprint, or with a timestamp string when there is none,
     * e.g. "<lastModified>_<size>_photo.jpg".
     */
    public static String getUniqueName(FileInfo fileInfo) {
        String token = getFileFingerprint(fileInfo);
        if (token == null) {
            token = AppUtils.currentTimestampString();
        }
        return token + "_" + fileInfo.getFullName();
    }

    public static OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        return AppInfo.context.getContentResolver().openOutputStream(uri);
    }

    public static String buildTargetPath(String path, FileInfo fileInfo) {

        return makeUniquePath(path, fileInfo.fileName, fileInfo.fileExt);
    }

    // Tries "name.ext", then "name(1).ext" ... "name(99).ext" until a free path is found
    public static String makeUniquePath(String path, String fileName, String fileExt) {
        // Example: path "/dl", name "a", ext "png" with "/dl/a.png" present gives "/dl/a(1).png";
        // the name is sanitized before use.
        if (!path.endsWith("/")) path += "/";
        var baseName = StringUtils.sanitizeFileName(fileName);
        String targetPath = null;
        for (int i = 0; i < 100; i++) {
            if (i == 0) {
                targetPath = path + baseName + "." + fileExt;
            } else {
                targetPath = path + baseName + "(" + i + ")." + fileExt;
            }
            if (!new File(targetPath).exists()) break;
        }
        return targetPath;
    }

    /**
     * Broadcasts a media-scan request for the path so the new file becomes visible through the
     * media store.
     */
    public static void scanFile(String filePath) {
        Uri fileURI = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileURI);
        AppInfo.context.sendBroadcast(intent);
    }

    public static boolean saveToDownloads(FileInfo info) {
        return saveToDownloadsDir(info, null);
    }

    /**
     * Copies from info.getPath() to a unique name in Downloads and runs the media scan only when
     * the copy succeeded.
     */
    public static boolean saveToDownloadsDir(FileInfo info, String fileName) {
        var targetPath = getDownloadPath(info, fileName);
        var ok = copyFile(new File(info.getPath()), targetPath);
        if (ok) {
            scanFile(targetPath);
        }
        return ok;
    }

    /**
     * Overwrites the file with the UTF-8 bytes of content; errors are logged and not rethrown.
     */
    public static void writeString(File file, String content) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            AppHelper.logException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    AppHelper.logException(e);
                }
            }
        }
    }

    public static void writeStringToPath(String path,String content){
        writeString(new File(path),content);
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static void ensureDirectory(String path) {
        new File(path).mkdirs();
    }
}
