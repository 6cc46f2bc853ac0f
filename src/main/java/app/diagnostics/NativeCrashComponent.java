/*
 * Lets the crash reporter ask whether native support is ready and whether a session id is known.
 * It can also get that session's files, and open a session with its generator, its start time in
 * seconds and its data.
 */
package app.diagnostics;

import a4.G_2;

/**
 * The optional native-crash component: the files of each session and the opening of a session.
 */
public interface NativeCrashComponent {
    NativeSessionFiles getSessionFiles(String sessionId);

    boolean isReady();

    boolean hasSession(String sessionId);

    void beginOpenSession(String sessionId, String generator, long startedAtSeconds, G_2 sessionData);
}
