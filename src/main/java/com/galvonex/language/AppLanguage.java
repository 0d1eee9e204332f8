/*
 * Enum of the three language choices the app offers, each holding a display string resource id
 * plus public, mutable language, country and script strings that start from the default locale
 * when the enum is first loaded. parse and toAppLocal turn a choice into its Gson JSON form and
 * back for storage, and toLocale builds a Locale from whatever the fields hold at call time.
 * updateValues rewrites those shared fields, so toLocale results depend on when it last ran.
 */
package com.galvonex.language;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.global.resources.StringResources;

import java.util.Locale;

@NBSInstrumented
public enum AppLanguage {
    /**
     * AUTO copies the default locale once, at enum initialization, not on each use.
     */
    AUTO(StringResources.yzj_language_follow_sys, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), Locale.getDefault().getScript()),
    CHINESE(StringResources.yzj_language_simple_chinese, "zh", Locale.getDefault().getCountry(), Locale.getDefault().getScript()),
    ENGLISH(StringResources.yzj_language_english, "en", Locale.getDefault().getCountry(), Locale.getDefault().getScript());


    int textResId;
    private AppLanguage(int textResId, String language, String country, String script) {
        this.textResId = textResId;
        this.language = language;
        this.country = country;
        this.script = script;
    }

    public String language;
    public String country;
    public String script;

    public Locale toLocale() {
        Locale.Builder builder = new Locale.Builder();
        // The Locale seeds language and country, and the script is added only for non-English. For
        // example CHINESE with country "CN" and script "Hans" gives zh-Hans-CN.
        builder.setLocale(new Locale(language,country));
        builder.setLanguage(language);
        if (!"en".equals(language)){
            builder.setScript(script);
        }
        return builder.build();
    }

    @NonNull
    public static AppLanguage parse(@Nullable String language) {
        // A missing value means CHINESE, while a value that matches no constant means AUTO.
        if (language == null || language.isEmpty()) {
            return CHINESE;
        }

        // Gson reads an enum from its quoted constant name, such as "\"ENGLISH\"". A name it
        // cannot map yields no match in the loop below.
        AppLanguage appLocal = NBSGsonInstrumentation.fromJson(new Gson(), language, AppLanguage.class);
        for (AppLanguage candidate: AppLanguage.values()) {
            if (candidate == appLocal) {
                return candidate;
            }
        }
        return AUTO;
    }

    @NonNull
    public static String toAppLocal(@NonNull AppLanguage language) {
        // Produces the quoted constant name that parse reads back.
        return NBSGsonInstrumentation.toJson(new Gson(), language);
    }

    /**
     * Script fields are left as they are. CHINESE and ENGLISH keep fixed language codes and take
     * only the new country.
     */
    public static void updateValues(Locale locale) {
        AppLanguage.AUTO.language = locale.getLanguage();
        AppLanguage.AUTO.country = locale.getCountry();
        AppLanguage.CHINESE.language = "zh";
        AppLanguage.CHINESE.country = locale.getCountry();
        AppLanguage.ENGLISH.language = "en";
        AppLanguage.ENGLISH.country = locale.getCountry();
    }
}
