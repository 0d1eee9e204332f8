/*
 * Base activity for the lock screens: it applies the app locale to its context and fixes the
 * screen orientation in onCreate.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.LocaleUtils;

public class BaseLockActivity extends Activity {
    protected boolean initialized = false;
    protected int originalOrientation;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before super.attachBaseContext so resources load in that language.
        newBase = LocaleUtils.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets follow the sensor; phones are held in portrait.
        if (AppEnv.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        originalOrientation = getResources().getConfiguration().orientation;
        initialized = true;
    }
}
