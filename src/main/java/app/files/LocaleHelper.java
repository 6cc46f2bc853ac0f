/*
 * wrapContext copies the context's current configuration, sets the saved locale on the copy and
 * returns a new context built from it. The given context's own resources are left unchanged. Only
 * resources obtained from the returned context use the saved language.
 */
package app.files;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity the language the user chose for the app. Without a saved choice the context
 * is returned as it is, so the device language applies.
 */
public class LocaleHelper {
    public static Context wrapContext(Context context) {
        String lang = LanguagePrefs.getLanguage();
        if (StringUtils.isEmpty(lang)) {
            return context;
        }
        // Saved tags may use underscores, e.g. "zh_CN"; Locale.forLanguageTag wants "zh-CN".
        Locale locale = Locale.forLanguageTag(lang.replace('_', '-'));
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
