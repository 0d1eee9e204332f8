package com.aldemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.language.LanguageUtils;

/**
 * Registered at runtime by the application for ACTION_LOCALE_CHANGED: when the system language
 * changes, the app language is read again, so "follow the system" takes up the new locale.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            LanguageUtils.initLanguage();
        }
    }
}
