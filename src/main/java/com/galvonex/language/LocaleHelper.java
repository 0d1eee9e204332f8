/*
 * Maps a stored language code to a Locale and, on Android N and later, returns a Context
 * configured with that locale. That Context also uses the saved font scale whenever an app context
 * exists. Supported codes are exactly the keys of localeMap. Any other code falls back to the
 * system locale when its language is supported, and to English otherwise.
 */
package com.galvonex.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 上下文帮助类
 */
public class LocaleHelper {

    /**
     * Keys must match exactly, so "en" and "zh" are supported but "zh-CN" or null are not.
     */
    private static final HashMap<String, Locale> localeMap = new HashMap<String, Locale>(2) {
        {
            put("en", Locale.ENGLISH);
            put("zh", Locale.SIMPLIFIED_CHINESE);
        }
    };

    /**
     * 包装context
     */
    public static Context wrapContext(Context context, String language) {
        // Below N the context is returned unchanged, with no locale applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(context, language);
        }
        return context;
    }

    /**
     * Fallback example: "fr" with system zh_TW returns zh_TW itself rather than
     * SIMPLIFIED_CHINESE, while system de_DE returns ENGLISH.
     */
    public static Locale localeFor(String lang) {
        if (isSupported(lang)) {
            return localeMap.get(lang);
        } else {
            /**
             * 当前语言不支持时，若系统语言受支持则跟随系统语言，否则默认英文
             */
            Locale locale = Locale.getDefault();
            for (String language : localeMap.keySet()) {
                Locale supportLocale = localeMap.get(language);
                boolean isEqualLanguage = TextUtils.equals(supportLocale.getLanguage(), locale.getLanguage());
                if (isEqualLanguage) {
                    return locale;
                }
            }
            return Locale.ENGLISH;
        }
    }

    private static boolean isSupported(String locale) {
        return localeMap.containsKey(locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigContext(Context context, String language) {
        Resources resources = context.getResources();
        Locale targetLocale = localeFor(language);
        // The Configuration is a copy of getConfiguration() and is changed before
        // createConfigurationContext is called with it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(targetLocale);
        // Replaces the locale list with just the target locale, so no other system locales remain
        // as fallbacks.
        configuration.setLocales(new LocaleList(targetLocale));
        // Font scale is applied only when an app context is available. Otherwise the copied
        // configuration's scale stays.
        if (AppUtils.getAppContext() != null) {
            float fontScale = AppPrefs.getFontScale();
            configuration.fontScale = fontScale;
        }
        return context.createConfigurationContext(configuration);
    }
}
