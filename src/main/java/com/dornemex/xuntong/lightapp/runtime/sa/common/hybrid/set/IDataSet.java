/*
 * Contract for per-environment providers of AppItem objects, built from a package description or
 * from an address.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set;

import android.content.Context;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface IDataSet {
    /**
     * Interface fields are static, so one synchronized map is shared by every implementation and
     * across all environments.
     */
    Map<String, AppItem> cache = Collections.synchronizedMap(new HashMap<String, AppItem>());

    enum EnvType {OFFICIAL, DEV, KDTEST, DEVTEST}

    String getEnvName();

    AppItem getAppDataSet(Context context, H5PackageInfo packageInfo, SetupListener listener);


    AppItem getEnvDataSet(Context context, String ipAddr, SetupListener listener);
}
