package com.galvonex.language;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.common.util.AppContextHolder;

import java.util.Locale;

/**
 * The language the user chose for the app (follow the system, Chinese or English), kept in the
 * app's preferences, and the locale it gives.
 */
public final class LanguageUtils {
    private static final String PREFS_NAME = "app_language_prefs";
    private static final String KEY_LANGUAGE = "app_language";

    private static volatile AppLanguage current;

    private LanguageUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Reads the saved choice and takes up the system locale for "follow the system". */
    public static void initLanguage() {
        AppLanguage.updateValues(Locale.getDefault());
        SharedPreferences prefs = prefs();
        String saved = prefs == null ? null : prefs.getString(KEY_LANGUAGE, null);
        current = saved == null ? AppLanguage.AUTO : AppLanguage.parse(saved);
    }

    /** The chosen language; "follow the system" until a choice is read or saved. */
    public static AppLanguage getAppLanguage() {
        AppLanguage language = current;
        if (language == null) {
            SharedPreferences prefs = prefs();
            String saved = prefs == null ? null : prefs.getString(KEY_LANGUAGE, null);
            language = saved == null ? AppLanguage.AUTO : AppLanguage.parse(saved);
            if (prefs != null) current = language;
        }
        return language;
    }

    public static AppLanguage getCurrentLanguage() {
        return getAppLanguage();
    }

    /** Saves the choice; true when it is stored. */
    public static boolean saveLanguage(AppLanguage language) {
        if (language == null) return false;
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.edit().putString(KEY_LANGUAGE, AppLanguage.toAppLocal(language)).commit()) {
            return false;
        }
        current = language;
        return true;
    }

    /** The chosen language's code ("zh", "en", or the system's for "follow the system"). */
    public static String getLanguage() {
        return getAppLanguage().language;
    }

    public static String currentLanguage() {
        return getLanguage();
    }

    /** The chosen language as JSON, as other processes read it. */
    public static String getLanguageJson() {
        return AppLanguage.toAppLocal(getAppLanguage());
    }

    /** The locale the app shows (see {@link LocaleHelper#localeFor}). */
    public static Locale getLocale() {
        return LocaleHelper.localeFor(getLanguage());
    }

    public static boolean isChinese() {
        return "zh".equals(getLocale().getLanguage());
    }

    public static boolean isChineseLocale() {
        return isChinese();
    }

    /** A change of this language matters to the screens only when it is the app's choice. */
    public static boolean isChangeNeeded(AppLanguage language) {
        return getAppLanguage() == language;
    }
}
