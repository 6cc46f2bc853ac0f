/*
 * One shared instance, created when the class loads. Each method writes its message to logcat at
 * the level its name gives, all under one tag. log writes at verbose, below debug.
 */
package app.diagnostics;

import android.util.Log;

/** The crash-report components' log, written to logcat under one tag. */
public final class AppLogger {
    private static final AppLogger instance = new AppLogger();
    private static final String TAG = "AppLogger";

    public static AppLogger getInstance() {
        return instance;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void log(String message) {
        Log.v(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
