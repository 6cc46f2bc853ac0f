/*
 * Wraps one File and reads its name, kind, URI and timestamp live, so each call sees the file's
 * current state.
 */
package app.storage;

import android.net.Uri;

import java.io.File;

/**
 * One entry of a listed directory.
 */
public class MediaItem {
    private final File file;

    public MediaItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    // milliseconds
    public long getLastModified() {
        // File.lastModified returns 0 when the file does not exist or cannot be read.
        return file.lastModified();
    }
}
