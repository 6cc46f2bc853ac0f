/*
 * Delegates to FileUtils.ensureDirectory. Call it before anything writes into the directory.
 */
package app.media;

/**
 * Prepares the app's local files directory when the app starts.
 */
public class CacheManager {
    /**
     * Creates the directory, and any missing parents, if it does not exist yet.
     */
    public static void init(String dirPath) {
        FileUtils.ensureDirectory(dirPath);
    }
}
