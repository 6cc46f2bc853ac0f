/*
 * A single read, through PrefsStore, of the language tag stored under the key app_language.
 */
package app.files;

import app.core.PrefsStore;

/** The language the user chose for the app, if any, saved in preferences. */
public class LanguagePrefs {
    public static String getLanguage() {
        return PrefsStore.getString("app_language");
    }
}
