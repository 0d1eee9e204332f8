/*
 * Listens for a notification-click broadcast and, when its extras describe a download, hands the
 * download to AppDownloader through ZService's handler. register installs one receiver, and
 * onReceive validates every field first and silently drops incomplete requests.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.sdk.daemon.ZService;
import com.gardatia.sandbox.sdk.daemon.server.AppDownloader;

public class NotificationReceiver extends BroadcastReceiver {
    public static String ACTION_CLICK = "com.gardatia.sandbox.sdk.daemon.utils.onClickNotification";
    public static String KEY_FID = "fid";
    public static String KEY_MD5 = "md5";
    public static String KEY_NAME = "name";
    public static String KEY_PKG = "pkg";
    public static String KEY_SIZE = "size";
    public static String KEY_TYPE = "type";
    public static String KEY_URL = "url";
    public static int TYPE_DOWNLOAD = 1;

    private static NotificationReceiver instance = null;

    // Context.RECEIVER_NOT_EXPORTED, honoured from API level 33 on
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    private static final int SDK_RECEIVER_FLAGS = 33;

    /**
     * The static instance makes repeat calls no-ops, so the receiver is registered at most once.
     */
    public static void register() {
        if (instance != null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLICK);
        instance = new NotificationReceiver();
        // On API 33 and above the flags overload keeps the receiver from taking broadcasts from
        // other apps; older releases use the plain overload.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_FLAGS)
            AppEnv.getContext().registerReceiver(instance, filter, FLAG_RECEIVER_NOT_EXPORTED);
        else
            AppEnv.getContext().registerReceiver(instance, filter);
    }

    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("NotificationReceiver, onReceive: " + intent);
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        // Extras without a type read as -1 and are ignored, as is any type other than
        // TYPE_DOWNLOAD.
        int type = bundle.getInt(KEY_TYPE, -1);
        if (TYPE_DOWNLOAD == type) {
            final String url = bundle.getString(KEY_URL, "");
            final String name = bundle.getString(KEY_NAME, "");
            final String fid = bundle.getString(KEY_FID, "");
            final String md5 = bundle.getString(KEY_MD5, "");
            final long size = bundle.getLong(KEY_SIZE, 0L);
            final String pkg = bundle.getString(KEY_PKG, "");
            // All five strings must be non-empty and size positive; one missing extra, which reads
            // as an empty string or 0, drops the whole request without a log.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(fid) || TextUtils.isEmpty(md5) || size <= 0L || TextUtils.isEmpty(pkg))
                return;
            // The download is queued on ZService's handler instead of starting inside onReceive;
            // the values are final so the Runnable can capture them.
            ZService.postHandler(new Runnable() {
                public void run() {
                    Logger.logDebug("NotificationReceiver, onReceive: " + name);
                    AppDownloader.startDownload(pkg, url, name, fid, md5, size);
                }
            });
        }
    }
}
