/*
 * Checks a directory for an existing entry; a name with separators resolves below dir.
 */
package media;

import java.io.File;

/**
 * File-name checks for the save and rename dialogs.
 */
public class FileChecker {
    /**
     * True when a file called name is already in dir.
     */
    public static boolean exists(String dir, String name) {
        return new File(dir, name).exists();
    }
}
