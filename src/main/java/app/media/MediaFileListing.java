/*
 * Wraps File.listFiles, which returns null when the path is missing, is not a directory or can't
 * be read. That null becomes an empty array, so callers can loop without a null check. Each File
 * becomes a MediaItem in the order listFiles gave, which is not sorted.
 */
package app.media;

import android.content.Context;

import app.storage.MediaItem;

import java.io.File;

/**
 * The entries of one directory, as they were when it was listed.
 */
public class MediaFileListing {
    private final MediaItem[] items;

    private MediaFileListing(MediaItem[] items) {
        this.items = items;
    }

    /**
     * A missing or unreadable directory gives an empty listing.
     */
    public static MediaFileListing listFiles(Context context, String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return new MediaFileListing(new MediaItem[0]);
        }
        MediaItem[] items = new MediaItem[files.length];
        for (int i = 0; i < files.length; i++) {
            items[i] = new MediaItem(files[i]);
        }
        return new MediaFileListing(items);
    }

    /**
     * Returns the array itself, so changes a caller makes to it show in this listing.
     */
    public MediaItem[] getItems() {
        return items;
    }
}
