/*
 * Each getter returns one location of a native-crash session as a File. The session's file
 * metadata has its own getter.
 */
package app.diagnostics;

import a4.F_2;

import java.io.File;

/**
 * The folders and metadata that the native-crash component keeps for one session.
 */
public interface NativeSessionFiles {
    File getCrashesDir();

    File getSessionDir();

    File getReportsDir();

    F_2.a_2 getFileMetadata();

    File getNativeLogDir();

    File getInitialFilesDir();

    File getMinidumpDir();
}
