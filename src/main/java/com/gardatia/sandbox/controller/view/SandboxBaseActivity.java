package com.gardatia.sandbox.controller.view;

import android.app.Activity;
import android.content.Context;

import com.gardatia.sandbox.controller.utility.LocaleUtils;

/**
 * Base of the sandbox's own screens: they show in the locale the sandbox chose.
 */
public class SandboxBaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.setLocale(newBase));
    }
}
