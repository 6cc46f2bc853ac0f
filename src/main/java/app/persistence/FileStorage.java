/*
 * Resolves each session's files under one root folder, with one subfolder per session id.
 */
package app.persistence;

import java.io.File;

/**
 * The crash-report files of each session, in a folder per session id under one root folder.
 */
public class FileStorage {
    private final File root;

    public FileStorage(File root) {
        this.root = root;
    }

    public File getSessionFile(String sessionId, String name) {
        File dir = new File(root, sessionId);
        // Runs on every lookup, reads included, so asking for a file creates the session folder;
        // its result is not checked.
        dir.mkdirs();
        return new File(dir, name);
    }
}
