/*
 * For every connectivity-change broadcast it receives, it stores fresh device info as the global
 * value "key-dev-info" and then notifies its observers.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.gardatia.sandbox.controller.control.observer.BaseReceiver;
import com.gardatia.sandbox.controller.model.ModuleConfig;
import com.gardatia.sandbox.controller.utility.TaskUtils;

public class ConnectivityReceiver extends BaseReceiver {
    public ConnectivityReceiver(Context context) {
        super(context);
        addFilter(new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onIntent(Intent intent) {
        // The value is pushed before notifyChange, so observers that read it see the updated
        // device info.
        ModuleConfig.pushGlobalValue("key-dev-info", TaskUtils.getDeviceInfo());
        notifyChange();
    }
}
