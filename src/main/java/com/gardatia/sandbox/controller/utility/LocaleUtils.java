package com.gardatia.sandbox.controller.utility;

public class LocaleUtils {
    private Context locale;

    public Context getLocale() {
        return locale;
    }

    public void setLocale(Context locale) {
        this.locale = locale;
    }
}
