/*
 * Stores the package name that an external app passed as the intent's "android-referrer" extra in
 * one file in the app's cache directory. Each save overwrites that file, or deletes it when no
 * referrer is present, so the file always reflects the most recent caller and no stale value is
 * left behind.
 */
package com.gardatia.ubs.pkgconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;

/**
 * 用于保存外部App传递过来的App信息
 * 目前仅保存pkg名称
 */
public class PackageConfig {

    private static File getConfigFile(final Context context) {
        return new File(context.getCacheDir(), "gardatia_file_view_pkg.cfg");
    }

    public static void savePkgToFile(final Context context, final Intent intent) {
        final Bundle bundle = intent.getExtras();
        String pkg = "";
        if (null != bundle) {
            pkg = bundle.getString("android-referrer", "");
        }
        UUSandboxLog.d("ubs_log_PackageConfig", "savePkgToFile: " + pkg);

        // Both a missing extras Bundle and an empty referrer string end up here.
        if (TextUtils.isEmpty(pkg)) {
            FileUtils.delete(getConfigFile(context));
        } else {
            FileUtils.writeToFile(getConfigFile(context), pkg);
        }
    }
}
