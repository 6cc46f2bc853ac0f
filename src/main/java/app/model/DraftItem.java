/*
 * Models one cloud or editor-session file from its URL and creation time. The constructor derives
 * the file name, display name and extension from the URL's last path segment, and the longer
 * constructor adds the history fields on top. The URL serves as both the cloud id and the restore
 * key.
 */
package app.model;

import app.media.MediaTypeResolver;

import android.net.Uri;

import org.json.JSONObject;

/**
 * A file of the cloud history (/storage/HistoryAll) or of the recent editor sessions, named by its
 * URL. History JSON keys: "url", "ctime" (seconds), "fsize", "storageClass" ("Standard",
 * "ColdArchive", or empty for a plain remote file) and "restoreInfo" ({"status": 0 not restored,
 * 1 restoring, 2 restored}). The restore request sends the URL.
 */
public class DraftItem {
    private String url;
    // seconds
    private long createTime;
    public long fileSize;
    // null for a plain remote file
    public String storageClass;
    private JSONObject restoreInfo;
    // full name, e.g. "Budget.xlsx"
    private String fileName;
    private String displayName;
    public String extension;
    public String fileType;

    public DraftItem(String url, long createTime) {
        this.url = url;
        this.createTime = createTime;
        // With no path segment, the name falls back to "" and so does the extension.
        String name = Uri.parse(url).getLastPathSegment();
        fileName = name == null ? "" : name;
        int dot = fileName.lastIndexOf('.');
        // dot > 0 leaves a leading-dot name whole: "Budget.xlsx" gives "Budget" and "xlsx", ".env"
        // gives ".env" and "", and "a.tar.gz" splits at the last dot into "a.tar" and "gz".
        if (dot > 0) {
            displayName = fileName.substring(0, dot);
            extension = fileName.substring(dot + 1);
        } else {
            displayName = fileName;
            extension = "";
        }
        // fileType starts as the extension; the field is public, so callers may replace it.
        fileType = extension;
    }

    public DraftItem(String url, long createTime, long fileSize, String storageClass, JSONObject restoreInfo) {
        this(url, createTime);
        this.fileSize = fileSize;
        // An empty storage class is kept as null, the same as a plain remote file.
        this.storageClass = storageClass.isEmpty() ? null : storageClass;
        this.restoreInfo = restoreInfo;
    }

    public String getCloudId() {
        return url;
    }

    public String getRestoreKey() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRestoreStatus() {
        // optInt gives 0 when "status" is absent, so a missing status reads as not restored.
        return restoreInfo == null ? 0 : restoreInfo.optInt("status");
    }

    /**
     * 0 document, 1 spreadsheet, 2 presentation, 7 PDF, -1 other.
     */
    public int getCategory() {
        return MediaTypeResolver.getMediaTypeForPath(url);
    }
}
