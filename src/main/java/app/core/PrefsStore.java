/*
 * Static key-value layer over one private SharedPreferences file, reached through AppInfo.context,
 * so it works only after AppInfo.initContext. A string may carry an expiry: putStringExpire stores
 * a companion long under expireKey(key), and getString deletes both entries once that deadline has
 * passed. Writes use commit, which blocks until the data is written.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.files.AppUtils;

public class PrefsStore {

    /**
     * Example: putStringExpire("k", "v", 60) at time 1000 stores a deadline of 1060. A read at
     * 1060 still returns "v"; a read at 1061 deletes both entries and returns null. Keys with no
     * companion entry never expire, and a missing key returns null.
     */
    public static String getString(String key) {
        String expiryKey = expireKey(key);
        if (hasKey(expiryKey)) {
            long expiresAt = getLong(expiryKey);
            if (expiresAt < AppUtils.nowSeconds()) {
                remove(expiryKey);
                remove(key);
                return null;
            }
        }
        return getPrefs().getString(key, null);
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt2(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBool(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBool(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putInt(String key, int val) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, val);
        editor.commit();
    }

    public static void putStringExpire(String key, String value, long seconds) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.putLong(expireKey(key), AppUtils.nowSeconds() + seconds);
        editor.commit();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(key);
        editor.remove(expireKey(key));
        editor.commit();
    }


    /**
     * Checks raw presence only, so an expired string still counts as present until getString reads
     * and deletes it.
     */
    public static boolean hasKey(String key) {
        SharedPreferences sp = getPrefs();
        return sp.contains(key);
    }


    public static String expireKey(String key) {
        // e.g. "uuid" becomes "uuid_$%$_expireTime".
        return key + "_$%$_expireTime";
    }

    private static SharedPreferences getPrefs() {
        SharedPreferences prefs = AppInfo.context.getSharedPreferences("priratra_storage", Context.MODE_PRIVATE);
        return prefs;
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * 增加数值，并返回增加后的新数值
     */
    public static int increment(String key) {
        return addInt(key, 1);
    }

    /**
     * A missing key starts from 0, so the first increment returns 1. The sum follows int
     * arithmetic and wraps past Integer.MAX_VALUE.
     */
    public static int addInt(String key, int value) {
        int count = getInt2(key);
        count += value;
        putInt(key, count);
        return count;
    }
}
