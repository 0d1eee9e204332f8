/*
 * Hands out AppItem objects per environment, keyed into the shared IDataSet cache so repeated
 * requests reuse one item; subclasses supply only the environment name, which prefixes every key
 * and keeps environments apart.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set;

import android.content.Context;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.RemoteItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.ZipItem;

public abstract class BaseDataSet implements IDataSet {

    @Override
    public synchronized AppItem getAppDataSet(Context context, final H5PackageInfo info, SetupListener listener) {
        // Example: env "DevEnv", app "abc", version 3 gives key "DevEnv/abc/3", so each version
        // gets its own item.
        final String appKey = getEnvName() + "/" + info.getAppId() + "/" + info.getVersion();
        AppItem appItem = cache.get(appKey);
        if (appItem == null) {
            appItem = new ZipItem();
            cache.put(appKey, appItem);
        }
        // Runs on cache hits too, so a reused item is set up again with the newest listener.
        appItem.setup(context, getEnvName(), info, listener);
        return appItem;
    }

    @Override
    public AppItem getEnvDataSet(Context context, String ipAddr, SetupListener listener) {
        final String appKey = getEnvName() + "/" + ipAddr;
        AppItem item = cache.get(appKey);
        if (item == null) {
            item = new RemoteItem();
            cache.put(appKey, item);
        }
        item.loadInfo(context, getEnvName(), ipAddr, listener);
        return item;
    }
}
