package com.gardatia.sandbox.controller.control.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.gardatia.sandbox.controller.control.observer.BaseReceiver;

/**
 * Tells its observers when an app was installed, replaced or removed, with the app's package
 * name, so that they sync what they keep for it.
 */
public class SyncLog extends BaseReceiver {

    public SyncLog(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        addFilter(filter);
    }

    @Override
    protected void onIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            notifyValue(data.getSchemeSpecificPart());
        }
    }
}
