/*
 * Callbacks through which app preparation reports start, failure, a first URL from the network,
 * and a ready app item.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;

public interface SetupListener {
    void onStart(String packageInfo);

    void onError(int errorType, String errorInfo, AppItem dataItem);

    void onFromNet(String firstUrl, H5PackageInfo packageInfo);

    void onAvailable(AppItem dataItem);
}
