/*
 * Plain holder for one file's name, extension, size, Uri, MIME type, path and modification time,
 * filled in by the scanners and pickers and read back by them.
 */
package app.media;

import android.net.Uri;

public class FileInfo {

    public String fileName;
    public String fileExt;
    public long fileSize;
    public Uri uri;
    public String mimeType;
    public String filePath;
    public long dateModified = 0;

    private long duration = 0;

    public String getFullName() {
        return buildFullName(null);
    }

    /**
     * Puts the addition between base name and extension: name "photo", ext "jpg" and addition
     * "_small" give "photo_small.jpg", while a null addition gives "photo.jpg".
     */
    public String buildFullName( String addition) {
        if(addition == null)
        {
            return fileName + "." + fileExt;
        }else{
            return fileName + addition +"." +fileExt;
        }
    }

    /**
     * Reads the path part of uri, not filePath, and returns null when no Uri is set.
     */
    public String getPath() {
        if (uri == null) {
            return null;
        } else {
            return uri.getPath();
        }
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileName='" + this.fileName + '\'' +
                ", fileExt='" + this.fileExt + '\'' +
                ", fileSize=" + this.fileSize +
                ", mimeType='" + this.mimeType + '\'' +
                ", duration=" + this.duration +
                '}';
    }
}
